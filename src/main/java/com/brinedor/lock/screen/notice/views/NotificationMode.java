package com.brinedor.lock.screen.notice.views;

import android.app.PendingIntent;

import java.io.Serializable;

/**
 * One captured notification. The fixed serialVersionUID keeps the serialized form stable.
 */
public class NotificationMode implements Serializable {
    public String packageName;
    public String title;
    public String content;
    public int actions;
    /**
     * Sent when the item is swiped right in the header view. Not serializable, so not serialized.
     */
    public transient PendingIntent pendingIntent;
    public long eventTime;
    private static final long serialVersionUID = -6528151761166790604L;
}
