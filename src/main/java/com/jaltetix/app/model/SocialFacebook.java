/*
 * Stores a Facebook id and token as strings, with plain getters and setters and no checks on
 * either value.
 */
package com.jaltetix.app.model;

public final class SocialFacebook {
    private String id;
    private String token;

    public final String getId() {
        return this.id;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setToken(String token) {
        this.token = token;
    }
}
