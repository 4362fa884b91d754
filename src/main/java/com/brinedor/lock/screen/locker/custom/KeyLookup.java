/*
 * Holds a fixed map of named values, filled once when the class loads; getValue returns the value
 * stored for a name, or null for any name that was never added.
 */
package com.brinedor.lock.screen.locker.custom;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's named keys. "PASSWORD_KEY" is the key that number and pattern passwords are encrypted
 * with, both when they are set and when they are checked.
 */
public class KeyLookup {

    private static final Map<String, String> VALUES = new HashMap<String, String>();

    static {
        VALUES.put("PASSWORD_KEY", "com.brinedor.applock.lockscreen.password");
    }

    public static String getValue(String name) {
        return VALUES.get(name);
    }
}
