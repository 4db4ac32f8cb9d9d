/*
 * Carries the token reply of login, sign-up and refresh. The no-arg constructor is for Gson, while
 * TokenInfo(String) builds a failed result that holds only an error, so local failures take the
 * same shape as server ones. The setters let a caller fill in or replace tokens on an existing
 * instance.
 */
package com.elrinix.app.podcast.model;

/**
 * The OAuth-style token reply of login, sign-up and refresh; error is null on success.
 */
public class TokenInfo {
    private String access_token;
    /** Lifetime in seconds. */
    private long expires_in;
    private String token_type;
    private String scope;
    private String refresh_token;
    private String error;

    public TokenInfo() {
    }

    public TokenInfo(String error) {
        this.error = error;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * A lifetime, not an end time: with expires_in 3600 the token ends an hour after the reply
     * arrived, so the caller must keep that arrival time to know when it ends.
     */
    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "TokenInfo{access_token='" + access_token + "', expires_in=" + expires_in + ", token_type='"
                + token_type + "', scope='" + scope + "', refresh_token='" + refresh_token + "', error='"
                + error + "'}";
    }
}
