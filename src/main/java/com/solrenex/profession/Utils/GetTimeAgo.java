/*
 * Picks the phrase by comparing the elapsed time with fixed thresholds built from the millisecond
 * constants below; ctx is not read.
 */
package com.solrenex.profession.Utils;

import android.content.Context;

/**
 * Turns a time in milliseconds into a relative text such as "5 minutes ago". A time in the
 * future, or not above zero, reads "just now".
 */
public class GetTimeAgo {

    private static final long SECOND_MILLIS = 1000;
    /**
     * Each unit is built from the one before: 60000 ms per minute, 3600000 per hour, 86400000 per
     * day.
     */
    private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    public static String getTimeAgo(long time, Context ctx) {
        long now = System.currentTimeMillis();
        // Rejected before the subtraction, so diff below is always positive.
        if (time <= 0 || time > now) {
            return "just now";
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Whole minutes, rounded down: a diff of 30 min 40 s gives "30 minutes ago", and the
            // highest reached is 49.
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            // Whole hours, rounded down: 150 minutes gives "2 hours ago"; this branch covers 90
            // minutes up to 24 hours.
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            // Whole days, rounded down: 73 hours gives "3 days ago".
            return diff / DAY_MILLIS + " days ago";
        }
    }
}
