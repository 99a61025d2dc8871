// Stand-in for the Intercom SDK's user registration: the id and email the app identifies the user with.
package io.intercom.android.sdk.identity;

public class Registration {
    private String userId;
    private String email;

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }
}
