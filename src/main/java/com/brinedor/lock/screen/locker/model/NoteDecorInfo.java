package com.brinedor.lock.screen.locker.model;

/**
 * A note the user may write; text is shown until then.
 */
public class NoteDecorInfo extends DecorInfo {
}
