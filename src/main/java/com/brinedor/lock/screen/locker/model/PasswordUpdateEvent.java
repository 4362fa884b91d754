/*
 * Immutable event carrying a target string and a message. The boolean queries compare the target
 * against the two constants or test the message for null.
 */
package com.brinedor.lock.screen.locker.model;

/**
 * EventBus message about a password: its target is "password_for_phone_lock" or
 * "password_for_app_lock", its message says what happened (unlock, cancel, a new password).
 */
public class PasswordUpdateEvent {

    private static final String TARGET_PHONE_LOCK = "password_for_phone_lock";
    private static final String TARGET_APP_LOCK = "password_for_app_lock";

    private final String target;
    private final String message;

    public PasswordUpdateEvent(String target, String message) {
        this.target = target;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the message as well, so the two getters are interchangeable.
     */
    public String getAction() {
        return message;
    }

    /** Every event reports a finished step: a cancel or a failure has a message of its own. */
    public boolean isSuccess() {
        return message != null;
    }

    public boolean isFromLocker() {
        // The comparison starts from the constant, so a null target gives false instead of
        // throwing.
        return TARGET_PHONE_LOCK.equals(target);
    }

    public boolean isValid() {
        return isFromLocker();
    }

    public boolean isForAppLock() {
        return TARGET_APP_LOCK.equals(target);
    }
}
