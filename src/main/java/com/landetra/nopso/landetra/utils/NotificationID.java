package com.landetra.nopso.landetra.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for posted notifications. Posting with an id that is already on screen replaces that
 * notification, so each reminder gets its own id.
 */
public class NotificationID {

    /**
     * Starts from the clock (in seconds) rather than from 0: reminders are often posted by a
     * freshly started process, and a counter that always began at 1 would make them replace one
     * another.
     */
    private static final AtomicInteger counter =
            new AtomicInteger((int) ((System.currentTimeMillis() / 1000L) % 1000000000L));

    /**
     * A new id, different from every id given before in this process, thread-safe.
     */
    public static int getID() {
        return counter.incrementAndGet();
    }
}
