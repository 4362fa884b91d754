/*
 * Holds one catalogue wallpaper and flattens it into a Parcel so it can be passed between screens.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.brinedor.lock.screen.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper of a catalogue page, as the server lists it: its id, name and image url. It
 * travels to the wallpaper screen as a Parcelable intent extra.
 */
public class Wallpaper implements Parcelable {

    private long id;
    private String name;
    private String url;

    public Wallpaper() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, url.
     */
    protected Wallpaper(Parcel in) {
        id = in.readLong();
        name = in.readString();
        url = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable requires this static field to recreate instances and arrays from a Parcel.
     */
    public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel in) {
            return new Wallpaper(in);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };
}
