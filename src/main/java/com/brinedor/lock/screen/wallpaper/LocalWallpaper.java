package com.brinedor.lock.screen.wallpaper;

public class LocalWallpaper {


    int position;
    protected String uri ;


    public LocalWallpaper(int position, String uri) {
        this.position = position;
        this.uri = "file://" + uri;
    }

    public int getPosition() {
        return position;
    }

    public String getUri() {
        return uri;
    }
}
