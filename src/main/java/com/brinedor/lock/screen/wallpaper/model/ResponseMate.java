/*
 * Holds a catalogue page's count and the mixid cursor for asking the next page.
 */
package com.brinedor.lock.screen.wallpaper.model;

/**
 * The mate block of a catalogue page: total is the number of wallpapers in this page (a page of
 * fewer than 30 is the last), mixid the cursor that the next page is asked after.
 */
public class ResponseMate {

    private int total;
    private int mixid;

    public int getTotal() {
        return total;
    }

    public int getMixid() {
        return mixid;
    }
}
