/*
 * Holds one nested SocialFacebook object, null until set or read from a facebook key.
 */
package com.jaltetix.app.model;

public final class Social {
    private SocialFacebook facebook;

    public final SocialFacebook getFacebook() {
        return this.facebook;
    }

    public final void setFacebook(SocialFacebook socialFacebook) {
        this.facebook = socialFacebook;
    }
}
