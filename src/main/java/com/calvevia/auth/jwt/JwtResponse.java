/*
 * Mutable holder for the outcome of issuing or reading a token: the token, an error message, the
 * user claims (id, email, name, roles), the expiry and the identity-token claims aud, tid, sid and
 * ipaddr. Callers fill it through setters and read it back through getters. clearData resets the
 * same instance in place rather than replacing it.
 */
package com.calvevia.auth.jwt;

import java.time.LocalDateTime;

public class JwtResponse {

    private static final String EMPTY_STRING = "";

    private String token;
    private String error;
    private Long userId;
    private String email;
    private String name;
    private String roles;
    /**
     * Expiry as a local date-time; it is null after clearData, not a sentinel time.
     */
    private LocalDateTime exp;
    private String aud;
    private String tid;
    private String sid;
    private String ipaddr;

    /**
     * Strings become the empty string, but userId and exp become null. After a reset, getEmail and
     * getRoles return "" while getUserId and getExp return null, which is the state JwtToolTest
     * expects after a rejected token.
     */
    public void clearData() {
        this.token = EMPTY_STRING;
        this.error = EMPTY_STRING;
        this.userId = null;
        this.email = EMPTY_STRING;
        this.name = EMPTY_STRING;
        this.roles = EMPTY_STRING;
        this.exp = null;
        this.aud = EMPTY_STRING;
        this.tid = EMPTY_STRING;
        this.sid = EMPTY_STRING;
        this.ipaddr = EMPTY_STRING;
    }

    public String getToken() {
        return token;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public String getError() {
        return error;
    }

    public void setError(final String error) {
        this.error = error;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(final String roles) {
        this.roles = roles;
    }

    public LocalDateTime getExp() {
        return exp;
    }

    public void setExp(final LocalDateTime exp) {
        this.exp = exp;
    }

    public String getAud() {
        return aud;
    }

    public void setAud(final String aud) {
        this.aud = aud;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(final String tid) {
        this.tid = tid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(final String sid) {
        this.sid = sid;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(final String ipaddr) {
        this.ipaddr = ipaddr;
    }
}
