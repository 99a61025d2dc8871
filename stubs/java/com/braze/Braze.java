// Stand-in for the Braze SDK: keeps the configuration, the current user and the push token in memory; sends nothing.
package com.braze;

import android.content.Context;

import com.braze.configuration.BrazeConfig;

import java.util.HashMap;
import java.util.Map;

public class Braze {
    private static Braze instance;
    private static BrazeConfig config;

    private final Map<String, BrazeUser> users = new HashMap<>();
    private BrazeUser currentUser = new BrazeUser(null);
    private String registeredPushToken;

    public static synchronized boolean configure(Context context, BrazeConfig brazeConfig) {
        config = brazeConfig;
        return true;
    }

    public static synchronized Braze getInstance(Context context) {
        if (instance == null) {
            instance = new Braze();
        }
        return instance;
    }

    /** Makes the user with this id current; the anonymous user is replaced, a known user is picked up again. */
    public synchronized void changeUser(String userId) {
        if (userId == null || userId.isEmpty()) {
            return;
        }
        BrazeUser user = users.get(userId);
        if (user == null) {
            user = new BrazeUser(userId);
            users.put(userId, user);
        }
        currentUser = user;
    }

    public synchronized BrazeUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void setRegisteredPushToken(String token) {
        // Only kept here; the Braze SDK registers the token with its servers.
        registeredPushToken = token;
    }
}
