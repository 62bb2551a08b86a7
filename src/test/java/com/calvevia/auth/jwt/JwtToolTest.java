/*
 * Exercises JwtTool end to end. Tokens issued by generateToken are read back by parseToken on a
 * separate instance, and identity tokens built with the auth0 library are read by parse with a
 * nonce check. Claim getters, expiry checks, response setup and the Base64 helpers are checked on
 * their own. Each test builds fresh tools and CapturedLog instances, so no state carries between
 * tests; getUser and getJwtResponse are read only after the call that fills them.
 */
package com.calvevia.auth.jwt;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.calvevia.auth.dto.UserEntry;
import com.calvevia.auth.exception.AuthSdkException;
import com.calvevia.auth.util.CapturedLog;
import com.calvevia.auth.value.Constant;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JwtToolTest {

    private static final String SECRET = "session-secret";
    private static final String ISSUER = "calvevia";

    /**
     * Builds a tool from the given signing secret, issuer and expiry in seconds, with the same
     * salt bytes and true flag in every test. A null expiry makes issued tokens use
     * Constant.LOGIN_EXPIRATION_IN_SECONDS.
     */
    private static JwtTool tool(final String secret, final String issuer, final Long expiration) {
        return new JwtTool(secret, issuer, "salt".getBytes(), true, expiration);
    }

    private static UserEntry user() {
        final JwtResponse response = new JwtResponse();
        response.setUserId(42L);
        response.setEmail("ana@example.com");
        response.setName("Ana Lee");
        // Lower-case roles with surrounding spaces check that the read-back token and UserEntry
        // both hold "USER_ROLE,ADMIN_ROLE".
        response.setRoles(" user_role,admin_role ");
        return new UserEntry(response);
    }

    /**
     * Signed with its own key rather than SECRET, with no issuer, user id or roles, so reading it
     * exercises the guest-role default.
     */
    private static String idToken(final String nonce, final Instant exp) {
        return JWT.create()
                .withClaim("nonce", nonce)
                .withClaim("aud", "client-1")
                .withClaim("tid", "tenant-1")
                .withClaim("sid", "session-1")
                .withClaim("ipaddr", "127.0.0.1")
                .withClaim("email", "ana@example.com")
                .withExpiresAt(exp)
                .sign(Algorithm.HMAC256("provider-secret"));
    }

    /**
     * Allows a ten-second window below the target for time spent between issuing and checking. For
     * 120, any whole-second gap from 111 to 120 passes, and a gap of 121 fails.
     */
    private static void assertSecondsAhead(final long seconds, final LocalDateTime exp) {
        final long ahead = Duration.between(LocalDateTime.now(), exp).getSeconds();
        assertTrue(ahead > seconds - 10 && ahead <= seconds, "expiry " + ahead + "s ahead, expected " + seconds);
    }

    @Test
    void issuedTokenVerifiesBackToTheUser() {
        final String token = tool(SECRET, ISSUER, null).generateToken(new CapturedLog(), user());

        // A separate instance with the same secret and issuer must read the token, so nothing from
        // the issuing instance is needed.
        final JwtTool reader = tool(SECRET, ISSUER, null);
        final JwtResponse response = reader.parseToken(new CapturedLog(), token);
        assertEquals(42L, response.getUserId());
        assertEquals("ana@example.com", response.getEmail());
        assertEquals("Ana Lee", response.getName());
        assertEquals("USER_ROLE,ADMIN_ROLE", response.getRoles());
        assertSecondsAhead(Constant.LOGIN_EXPIRATION_IN_SECONDS, response.getExp());
        assertEquals(42L, reader.getUser().getId());
        assertEquals("Ana Lee", reader.getUser().getFullName());
        assertEquals("USER_ROLE,ADMIN_ROLE", reader.getUser().getRoles());
    }

    @Test
    void tokenExpiresAfterTheGivenSeconds() {
        final String token = tool(SECRET, ISSUER, 120L).generateToken(new CapturedLog(), user());
        assertSecondsAhead(120, tool(SECRET, ISSUER, null).parseToken(new CapturedLog(), token).getExp());
    }

    @Test
    void noTokenWithoutSecret() {
        final CapturedLog log = new CapturedLog();
        // With no secret no token is issued, and the null return comes with a DEBUG line under the
        // generateToken prefix.
        assertNull(tool(null, ISSUER, null).generateToken(log, user()));
        assertTrue(log.text().startsWith("DEBUG generateToken- "), log.text());
    }

    @Test
    void tokenWithoutUserClaimsReadsTheirDefaults() {
        // Signed with SECRET and the right issuer but without user claims, it reads as id 0, empty
        // email and guest roles rather than nulls.
        final String token = JWT.create().withIssuer(ISSUER).sign(Algorithm.HMAC256(SECRET));
        final JwtResponse response = tool(SECRET, ISSUER, null).parseToken(new CapturedLog(), token);
        assertEquals(0L, response.getUserId());
        assertEquals("", response.getEmail());
        assertEquals(Constant.ROLES_GUEST, response.getRoles());
    }

    @Test
    void rejectedTokensLeaveTheResponseEmpty() {
        final String token = tool(SECRET, ISSUER, null).generateToken(new CapturedLog(), user());
        // Each reader is paired with one token: a wrong secret, a wrong issuer, and a two-part
        // string that is not a JWT. Every case must log a parseToken DEBUG line, leave the
        // response cleared and leave getUser null.
        final JwtTool[] readers = {tool("other-secret", ISSUER, null), tool(SECRET, "other-issuer", null), tool(SECRET, ISSUER, null)};
        final String[] tokens = {token, token, "a.b"};
        for (int i = 0; i < readers.length; i++) {
            final CapturedLog log = new CapturedLog();
            final JwtResponse response = readers[i].parseToken(log, tokens[i]);
            assertTrue(log.text().startsWith("DEBUG parseToken: "), log.text());
            assertNull(response.getUserId());
            assertEquals("", response.getEmail());
            assertEquals("", response.getRoles());
            assertNull(response.getExp());
            assertNull(readers[i].getUser());
        }
    }

    @Test
    void parseReadsAnIdToken() {
        final JwtTool tool = tool(SECRET, ISSUER, null);
        tool.parse(idToken("nonce-1", Instant.now().plusSeconds(600)), "nonce-1");

        final JwtResponse response = tool.getJwtResponse();
        assertEquals("client-1", response.getAud());
        assertEquals("tenant-1", response.getTid());
        assertEquals("session-1", response.getSid());
        assertEquals("127.0.0.1", response.getIpaddr());
        assertEquals("ana@example.com", response.getEmail());
        assertSecondsAhead(600, response.getExp());
        // Header and payload are the decoded JSON text of the token's first two parts.
        assertEquals("{\"alg\":\"HS256\",\"typ\":\"JWT\"}", tool.getHeader());
        assertTrue(tool.getPayload().contains("\"nonce\":\"nonce-1\""), tool.getPayload());
        // The identity token has no roles claim, so both the user and the response fall back to
        // the guest roles.
        assertEquals(Constant.ROLES_GUEST, tool.getUser().getRoles());
        assertEquals(Constant.ROLES_GUEST, response.getRoles());
    }

    @Test
    void parseRejectsWrongNonceAndMalformedTokens() {
        final JwtTool tool = tool(SECRET, ISSUER, null);
        final String token = idToken("nonce-1", Instant.now().plusSeconds(600));
        // Each failure throws AuthSdkException with its own message. The user stays null because
        // no parse succeeded.
        assertEquals("Invalid nonce", assertThrows(AuthSdkException.class, () -> tool.parse(token, "nonce-2")).getMessage());
        assertEquals("Invalid token", assertThrows(AuthSdkException.class, () -> tool.parse("", "nonce-1")).getMessage());
        assertEquals("Expected 3 parts token. Got only 2",
                assertThrows(AuthSdkException.class, () -> tool.parse("a.b", "nonce-1")).getMessage());
        assertNull(tool.getUser());
    }

    @Test
    void isJWTExpiredComparesTheReadExpiryWithNow() {
        final JwtTool valid = tool(SECRET, ISSUER, null);
        // With no user the check reports not expired; otherwise it compares the expiry read from
        // the token with the current time.
        assertFalse(valid.isJWTExpired(null));
        valid.parse(idToken("n", Instant.now().plusSeconds(600)), "n");
        assertFalse(valid.isJWTExpired(valid.getUser()));

        final JwtTool expired = tool(SECRET, ISSUER, null);
        expired.parse(idToken("n", Instant.now().minusSeconds(600)), "n");
        assertTrue(expired.isJWTExpired(expired.getUser()));
    }

    @Test
    void claimsReadTheirValueOrTheDefault() {
        final JwtTool tool = tool(SECRET, ISSUER, null);
        assertEquals("none", tool.getClaimAsString("email", "none"));
        assertEquals(5L, tool.getClaimAsLong("exp", 5L));
        assertNull(tool.getClaimAsDate("exp"));

        final Instant exp = Instant.now().plusSeconds(600);
        tool.parse(idToken("n", exp), "n");
        assertEquals("ana@example.com", tool.getClaimAsString("email", "none"));
        assertEquals(exp.getEpochSecond(), tool.getClaimAsLong("exp", 5L));
        // JWT expiry holds whole seconds, so the expected Date is rebuilt from epoch seconds to
        // drop the Instant's sub-second part.
        assertEquals(Date.from(Instant.ofEpochSecond(exp.getEpochSecond())), tool.getClaimAsDate("exp"));
        assertEquals("none", tool.getClaimAsString("nope", "none"));
        assertEquals(5L, tool.getClaimAsLong("nope", 5L));
    }

    @Test
    void initResponseSetsTokenAndMessage() {
        final JwtTool tool = tool(SECRET, ISSUER, null);
        tool.initResponse("the-token", "the-message");
        assertEquals("the-token", tool.getJwtResponse().getToken());
        assertEquals("the-message", tool.getJwtResponse().getError());
    }

    @Test
    void base64RoundTrip() {
        assertEquals("ana@example.com:pass", JwtTool.base64Decode(JwtTool.base64Encode("ana@example.com:pass")));
    }
}
