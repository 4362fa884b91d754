/*
 * Adapts the quick-start app record to the app lock by mapping the app name and lock state onto
 * the parent's label and checked flag. It adds two section initials, one for each of two
 * differently sorted lists.
 */
package com.brinedor.lock.screen.locker.model;

/**
 * An installed app in the app-lock lists. Label and lock state are the quick-start AppInfo's
 * label and checked flag: setAppName and setLocked/isLocked name the same two fields.
 */
public class AppInfo extends com.brinedor.lock.screen.quickstart.AppInfo {

    /** Section initial of the second step's list. */
    public String sortKey;
    /** Section initial of the locked-app editor's list. */
    public String sortLetter;

    public void setAppName(String appName) {
        setLabel(appName);
    }

    public boolean isLocked() {
        return isChecked();
    }

    public void setLocked(boolean locked) {
        setChecked(locked);
    }
}
