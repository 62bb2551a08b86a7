/*
 * Issues HMAC-SHA256 signed tokens and reads tokens back into a JwtResponse and UserEntry held by
 * the instance. generateToken signs user id, email, name and roles with the configured secret and
 * issuer. parseToken verifies signature and issuer, copies those claims into the response, then
 * builds the user from it. parse decodes a token, keeps its raw header and payload, requires its
 * nonce claim to match the given state and copies aud, tid, sid, ipaddr and email. Both readers
 * overwrite jwt, user and response fields, so an instance reflects the last token read.
 */
package com.calvevia.auth.jwt;

import com.calvevia.auth.dto.UserEntry;
import com.calvevia.auth.exception.AuthSdkException;
import com.calvevia.auth.util.CommonUtil;
import com.calvevia.auth.util.Helper;
import com.calvevia.auth.util.LogMessage;
import com.calvevia.auth.value.Constant;
import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

public class JwtTool {

    private static final String INVALID_TOKEN_ID = "Invalid token";
    private static final String INVALID_NONCE_ID = "Invalid nonce";
    private static final String EMPTY_STRING = "";

    private final String jwtSecret;
    private final String jwtIssuer;
    private final byte[] salt;
    private final boolean useAuthBearer;
    private final Long tokenExpirationTime;
    private UserEntry user;
    /**
     * Decoded token from the latest parse or parseToken call; null until then, and the getClaimAs
     * readers return their fallbacks while it is null.
     */
    private DecodedJWT jwt;
    private String header;
    private String payload;
    /**
     * One response object reused across calls; fields a later call does not set keep their earlier
     * values.
     */
    private final JwtResponse jwtResponse;

    public byte[] getSalt() {
        return salt;
    }

    public boolean isUseAuthBearer() {
        return useAuthBearer;
    }

    public void setUser(final UserEntry user) {
        this.user = user;
    }

    public UserEntry getUser() {
        return user;
    }

    public String getHeader() {
        return header;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * JWT segments use the base64url alphabet, hence the URL decoder; the bytes become a String in
     * the platform default charset, and malformed input makes the decoder throw
     * IllegalArgumentException.
     */
    public static String base64Decode(final String data) {
        return new String(java.util.Base64.getUrlDecoder().decode(data));
    }

    public static String base64Encode(final String data) {
        return new String(java.util.Base64.getEncoder().encode(data.getBytes()));
    }

    public DecodedJWT getJwt() {
        return jwt;
    }

    public JwtResponse getJwtResponse() {
        return jwtResponse;
    }

    /**
     * Must run after this.jwt is set: copies its expiry into the response, builds the user from
     * the response, then writes the user's roles back so response and user agree.
     */
    private void setupUserEntryFromToken() {
        final Date expiresAt = this.jwt.getExpiresAt();
        this.jwtResponse.setExp(Helper.asLocalDateTime(expiresAt));
        this.user = new UserEntry(this.jwtResponse);
        this.jwtResponse.setRoles(this.user.getRoles());
    }

    /**
     * Shape check only: a blank token fails, and splitting on dots must give exactly three parts,
     * e.g. "a.b.c" passes while "a.b" fails with "Got only 2". Trailing empty parts are dropped by
     * split, so "a.b.c." also yields 3.
     */
    private String[] getTokenChunks(final String token) throws AuthSdkException {
        if (Helper.isStringNullOrEmpty(token))
            throw new AuthSdkException(INVALID_TOKEN_ID);

        final String[] chunks = token.split("\\.");
        if (chunks.length != 3) {
            throw new AuthSdkException("Expected 3 parts token. Got only " + chunks.length);
        }
        return chunks;
    }

    /**
     * state must not be null, since state.equals is called on it; a token with no nonce claim is
     * compared as the empty string. Claims absent from the token leave the matching response
     * fields untouched.
     */
    public void parse(final String token, final String state) throws AuthSdkException {
        final String[] chunks = getTokenChunks(token);
        this.header = base64Decode(chunks[0]);
        this.payload = base64Decode(chunks[1]);

        // Library decode failures are rewrapped so callers of parse see AuthSdkException rather
        // than the library's exception types.
        try {
            this.jwt = JWT.decode(token);
        } catch (final RuntimeException ex) {
            throw new AuthSdkException("JwtTool: " + ex.getMessage());
        }

        final Map<String, Claim> claims = this.jwt.getClaims();
        final Claim cNonce = claims.get("nonce");
        String nonce = EMPTY_STRING;
        if (null != cNonce)
            nonce = cNonce.asString();
        if (!state.equals(nonce))
            throw new AuthSdkException(INVALID_NONCE_ID);

        final Claim aud = claims.get("aud");
        if (aud != null)
            this.jwtResponse.setAud(aud.asString());

        final Claim tid = claims.get("tid");
        if (tid != null)
            this.jwtResponse.setTid(tid.asString());

        final Claim sid = claims.get("sid");
        if (sid != null)
            this.jwtResponse.setSid(sid.asString());

        final Claim ipaddr = claims.get("ipaddr");
        if (ipaddr != null)
            this.jwtResponse.setIpaddr(ipaddr.asString());

        final Claim email = claims.get("email");
        if (email != null)
            this.jwtResponse.setEmail(email.asString());

        setupUserEntryFromToken();
    }

    /**
     * parseToken never sets these two fields, so values stored here stay in the response it
     * returns.
     */
    public void initResponse(final String token, final String msg) {
        this.jwtResponse.setToken(token);
        this.jwtResponse.setError(msg);
    }

    /**
     * The response is created and cleared here; user and jwt stay null until a token is read.
     */
    public JwtTool(
            final String jwtSecret,
            final String jwtIssuer,
            final byte[] salt,
            final boolean useAuthBearer,
            final Long tokenExpirationTime) {
        this.jwtSecret = jwtSecret;
        this.jwtIssuer = jwtIssuer;
        this.salt = salt;
        this.useAuthBearer = useAuthBearer;
        this.tokenExpirationTime = tokenExpirationTime;
        this.user = null;
        this.jwt = null;
        this.header = EMPTY_STRING;
        this.payload = EMPTY_STRING;
        this.jwtResponse = new JwtResponse();
        this.jwtResponse.clearData();
    }

    /**
     * Returns null instead of a token when building or signing throws IllegalArgumentException,
     * which is only logged at debug level.
     */
    public String generateToken(final LogMessage log, final UserEntry user) {
        try {
            // Expiry is now plus tokenExpirationTime seconds, or plus LOGIN_EXPIRATION_IN_SECONDS
            // (28800, eight hours) when it is null; e.g. 3600 gives one hour from now. The local
            // time becomes an instant through the system default zone.
            LocalDateTime expiry = CommonUtil.getCurrentDate();

            if (null == tokenExpirationTime)
                expiry = expiry.plusSeconds(Constant.LOGIN_EXPIRATION_IN_SECONDS);
            else
                expiry = expiry.plusSeconds(tokenExpirationTime);

            final Algorithm algorithm = Algorithm.HMAC256(this.jwtSecret);
            return JWT.create()
                    .withClaim(Constant.TOKEN_STRING_UID, user.getId())
                    .withClaim(Constant.TOKEN_STRING_EMAIL, user.getEmail())
                    .withClaim(Constant.TOKEN_STRING_NAME, user.getFullName())
                    .withClaim(Constant.TOKEN_STRING_ROLES, user.getRoles())
                    .withIssuer(this.jwtIssuer)
                    .withExpiresAt(Date.from(expiry.atZone(ZoneId.systemDefault()).toInstant()))
                    .sign(algorithm);
        } catch (final IllegalArgumentException exception) {
            log.debug("generateToken- %s", exception.getMessage());
        }
        return null;
    }

    /**
     * Each reader returns its fallback (null for the date) when no token has been read yet; the
     * Long and String readers also fall back when the claim is absent.
     */
    public Date getClaimAsDate(final String key) {
        Claim claim = null;
        if (null != this.jwt)
            claim = this.jwt.getClaim(key);
        return claim == null ? null : claim.asDate();
    }

    public Long getClaimAsLong(final String key, final Long defValue) {
        Claim claim = null;
        if (null != this.jwt)
            claim = this.jwt.getClaim(key);
        return claim == null || claim.isMissing() ? defValue : claim.asLong();
    }

    public String getClaimAsString(final String key, final String defValue) {
        Claim claim = null;
        if (null != this.jwt)
            claim = this.jwt.getClaim(key);
        return claim == null || claim.isMissing() ? defValue : claim.asString();
    }

    /**
     * The shape check's AuthSdkException and verification errors are logged, not thrown, and the
     * same response object is returned either way, so on failure it carries whatever fields it
     * already held.
     */
    public JwtResponse parseToken(final LogMessage log, final String token) {
        try {
            getTokenChunks(token);
            final Algorithm algorithm = Algorithm.HMAC256(this.jwtSecret);
            final JWTVerifier verifier = JWT.require(algorithm)
                    .withIssuer(this.jwtIssuer)
                    .build();

            this.jwt = verifier.verify(token);

            // Missing claims become defaults: user id 0, empty email and name, and the guest role.
            this.jwtResponse.setUserId(getClaimAsLong(Constant.TOKEN_STRING_UID, 0L));
            this.jwtResponse.setEmail(getClaimAsString(Constant.TOKEN_STRING_EMAIL, EMPTY_STRING));
            this.jwtResponse.setName(getClaimAsString(Constant.TOKEN_STRING_NAME, EMPTY_STRING));
            this.jwtResponse.setRoles(getClaimAsString(Constant.TOKEN_STRING_ROLES, Constant.ROLES_GUEST));

            setupUserEntryFromToken();

        } catch (final AuthSdkException exception) {
            log.debug("parseToken: %s", exception.getMessage());
        } catch (final JWTVerificationException exception) {
            log.debug("parseToken: %s", exception.getMessage());
        }
        return this.jwtResponse;
    }

    /**
     * Compares the current time with the expiry saved by the last successful read; with no expiry
     * recorded the token counts as not expired.
     */
    public boolean isJWTExpired(final UserEntry user) {
        final LocalDateTime now = CommonUtil.getCurrentDate();
        final LocalDateTime expires = this.jwtResponse.getExp();
        if (expires != null)
            return now.isAfter(expires);
        return false;
    }

}
