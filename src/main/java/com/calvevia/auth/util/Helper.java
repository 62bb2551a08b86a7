/*
 * Static helpers for converting Dates to local time and for testing strings for blankness.
 */
package com.calvevia.auth.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public final class Helper {

    private Helper() {

    }

    /**
     * Timestamps use their own conversion, which keeps nanoseconds; other Dates go through epoch
     * milliseconds in the system default zone. Null maps to null.
     */
    public static LocalDateTime asLocalDateTime(final Date date) {
        if (date == null)
            return null;

        if (date instanceof java.sql.Timestamp)
            return ((java.sql.Timestamp) date).toLocalDateTime();

        final ZoneId zone = ZoneId.systemDefault();
        return Instant.ofEpochMilli(date.getTime()).atZone(zone).toLocalDateTime();
    }

    /**
     * Whitespace-only strings such as "  " count as empty.
     */
    public static boolean isStringNullOrEmpty(final String value) {
        return value == null || value.trim().length() == 0;
    }
}
