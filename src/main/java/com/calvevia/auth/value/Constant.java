/*
 * Shared constants for role names, login access modes, expiry periods and the claim names written
 * into tokens.
 */
package com.calvevia.auth.value;

public final class Constant {
    /**
     * Access modes are distinct single bits (1, 2, 4), so they can be combined with bitwise OR.
     */
    public static final int LOGIN_FOR_ADMIN_ONLY = 0x01;
    public static final String ROLES_ADMIN = "ADMIN_ROLE";
    public static final String REQUIRES_ADMIN_ROLE_TO_ACCESS_THE_ENDPOINT = "Requires ADMIN role to access the endpoint";
    public static final int LOGIN_FOR_USER_ONLY = 0x02;
    public static final String ROLES_USER = "USER_ROLE";
    public static final String REQUIRES_USER_OR_ADMIN_ROLE_TO_ACCESS_THE_ENDPOINT = "Requires USER or ADMIN role to access the endpoint";
    public static final int LOGIN_FOR_ALL = 0x04;
    public static final String ROLES_GUEST = "GUEST_ROLE";

    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String HEADER_AUTHORIZATION_LOWERCASE = "authorization";

    /**
     * Eight hours, 28800 seconds; JwtTool uses it when no token expiration time is configured.
     */
    public static final long LOGIN_EXPIRATION_IN_SECONDS = 8 * 3600;
    /**
     * 365 days of 86400 seconds each.
     */
    public static final long SECONDS_IN_ONE_YEAR = 31536000;
    /**
     * Link lifetime range: 300 seconds (five minutes) up to 86400 (one day).
     */
    public static final long LINK_EXPIRATION_IN_SECONDS_MIN = 5 * 60;
    public static final long LINK_EXPIRATION_IN_SECONDS_MAX = 24 * 3600;

    /**
     * Claim names generateToken writes and parseToken reads back; renaming one stops parseToken
     * reading that claim from tokens signed with the old name.
     */
    public static final String TOKEN_STRING_UID = "UID";
    public static final String TOKEN_STRING_EMAIL = "Email";
    public static final String TOKEN_STRING_NAME = "Name";
    public static final String TOKEN_STRING_ROLES = "Roles";
    /**
     * Standard registered JWT claim names for issuer and expiry.
     */
    public static final String TOKEN_STRING_ISSUER = "iss";
    public static final String TOKEN_STRING_EXPIRATION = "exp";
    public static final String TOKEN_STRING_DATETIME = "ldt";

    private Constant() {
    }
}
