/*
 * Checks role-string normalization, the level each LogMessage method writes at, and the conversion
 * of timestamps and dates to LocalDateTime.
 */
package com.calvevia.auth.util;

import org.junit.jupiter.api.Test;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UtilTest {

    @Test
    void rolesAsListTrimsUpperCasesAndDropsEmptiesAndRepeats() {
        // Blank entries and the trailing comma are dropped, and "User_Role" is a repeat of
        // "user_role" once upper-cased. The order in which roles are first seen is kept.
        assertEquals(List.of("USER_ROLE", "ADMIN_ROLE"), CommonUtil.rolesAsList(" user_role, ,ADMIN_role,User_Role,"));
        assertTrue(CommonUtil.rolesAsList(null).isEmpty());
        assertTrue(CommonUtil.rolesAsList("   ").isEmpty());
    }

    @Test
    void logMessageWritesTheFormattedMessageAtItsLevel() {
        final CapturedLog log = new CapturedLog();
        log.debug("debug %d", 1);
        log.info("info %s", "two");
        log.error("error %s", "three");
        // A null message writes nothing, so the expected text has three lines plus the final
        // separator.
        log.debug(null);
        assertEquals(String.join(System.lineSeparator(), "DEBUG debug 1", "INFO info two", "ERROR error three", ""), log.text());
    }

    @Test
    void logMessageWritesAtErrorLevelWhenLogToErrorIsSet() {
        final CapturedLog log = new CapturedLog();
        // With logToError set, both debug and info lines are written at ERROR level.
        log.setLogToError(true);
        log.debug("debug %d", 1);
        log.info("info %s", "two");
        assertEquals(String.join(System.lineSeparator(), "ERROR debug 1", "ERROR info two", ""), log.text());
    }

    @Test
    void asLocalDateTimeReadsTimestampsAndDates() {
        // Eight million nanoseconds is 8 ms, which a millisecond-precision Date keeps, so both
        // round trips return the same time.
        final LocalDateTime time = LocalDateTime.of(2026, 3, 4, 5, 6, 7, 8000000);
        assertEquals(time, Helper.asLocalDateTime(Timestamp.valueOf(time)));
        assertEquals(time, Helper.asLocalDateTime(Date.from(time.atZone(ZoneId.systemDefault()).toInstant())));
        assertNull(Helper.asLocalDateTime(null));
    }
}
