// Stand-in for the Intercom SDK: keeps the registered user, its hash and attributes in memory; no messenger, no network.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.HashMap;
import java.util.Map;

public class Intercom {
    private static final Intercom INSTANCE = new Intercom();

    private String appId;
    private Registration registration;
    private boolean unidentified;
    private String userHash;
    private final Map<String, Object> attributes = new HashMap<>();

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        // The API key is dropped and only the app id kept; the SDK uses both.
        INSTANCE.appId = appId;
    }

    public static Intercom client() {
        return INSTANCE;
    }

    public synchronized void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
        this.unidentified = false;
    }

    public synchronized void registerUnidentifiedUser() {
        this.registration = null;
        this.unidentified = true;
    }

    public synchronized void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    public synchronized void updateUser(UserAttributes userAttributes) {
        attributes.putAll(userAttributes.attributes);
    }

    public synchronized void logout() {
        registration = null;
        unidentified = false;
        userHash = null;
        attributes.clear();
    }

    /** No push message reaches this stand-in, so there is none to open. */
    public void handlePushMessage() {
    }

    /** The messenger is Intercom's own UI, which this stand-in does not have. */
    public void displayMessenger() {
    }
}
