/*
 * Holds a key and a value, set once in the constructor and only read afterwards; the two static
 * strings name a delete-all action and a delete-single-item action.
 */
package com.brinedor.lock.screen.notice;

public class NoticeAction {

    private String key;
    private String value;

    public static String ACTION_DELETE_ALL = "DELETE_ALL";
    public static String ACTION_DELETE_ITEM = "DELETE_ITEM";

    public NoticeAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
