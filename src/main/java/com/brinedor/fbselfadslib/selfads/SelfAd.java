/*
 * Plain data holder that Gson fills from the self-ads JSON. The private fields have no setters, so
 * the JSON keys must match the field names exactly.
 */
package com.brinedor.fbselfadslib.selfads;

/**
 * One of the app's own ads, as the self-ads list gives it: {"title","describe","atc","icon","url",
 * "pkgname","duration"}. atc is the action button's text, icon the cover image, url the link
 * (market://, a link that redirects, or empty to open the store by pkgname), duration the seconds
 * its page shows.
 */
public class SelfAd {

    private String title;
    private String describe;
    private String atc;
    private String icon;
    private String url;
    private String pkgname;
    /**
     * Stays 0 when the key is missing; the strings stay null.
     */
    private int duration;

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getAtc() {
        return atc;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getPkgname() {
        return pkgname;
    }

    public int getDuration() {
        return duration;
    }
}
