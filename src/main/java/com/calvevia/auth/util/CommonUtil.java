/*
 * Static helpers for the current local time and for turning a comma-separated roles string into a
 * list.
 */
package com.calvevia.auth.util;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public final class CommonUtil {

    private CommonUtil() {

    }

    public static LocalDateTime getCurrentDate() {
        return Helper.asLocalDateTime(new java.util.Date());
    }

    /**
     * Trims, upper-cases and de-duplicates entries, skipping blanks: " admin, user,ADMIN ," gives
     * [ADMIN, USER]; null or blank input gives an empty list.
     */
    public static List<String> rolesAsList(final String roles) {
        final List<String> list = new ArrayList<String>();
        if (!Helper.isStringNullOrEmpty(roles)) {
            final String[] listing = roles.split("\\,");
            for (final String role : listing) {
                final String rol = role.trim().toUpperCase();
                if (!rol.isEmpty() && !list.contains(rol))
                    list.add(rol);
            }
        }
        return list;
    }
}
