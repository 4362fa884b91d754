/*
 * Holds one wallpaper's database row: identity fields copied from the catalogue entry, plus the
 * download fields (saved path, finished flag, byte size) that change after creation. ImageModelDao
 * maps these fields one to one onto table columns.
 */
package com.brinedor.lock.screen.wallpaper.dao;

import com.brinedor.lock.screen.wallpaper.model.Wallpaper;

/**
 * A wallpaper as the wallpaper database keeps it: where its image was saved, whether the
 * download finished, and the size of the file.
 */
public class ImageModel {

    /**
     * Boxed so it can be null; ImageModelDao.load returns null for a null id.
     */
    private Long id;
    private String url;
    private String name;
    private String path;
    private boolean downloaded;
    private long fileSize;

    public ImageModel(Long id, String url, String name, String path, boolean downloaded, long fileSize) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.path = path;
        this.downloaded = downloaded;
        this.fileSize = fileSize;
    }

    public static ImageModel fromWallpaper(Wallpaper wallpaper) {
        // The long catalogue id is boxed; the download fields start empty, with no path, not
        // finished and size 0.
        return new ImageModel(wallpaper.getId(), wallpaper.getUrl(), wallpaper.getName(), null, false, 0);
    }

    public Long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
