// Stand-in for the Facebook SDK's LoginManager: a login started by the app completes only when a caller (e.g. a test) supplies its result through completeLogin; log-out clears the current token.
package com.facebook.login;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private CallbackManager.Impl lastRegistered;
    private CallbackManager.Impl pending;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        CallbackManager.Impl manager = (CallbackManager.Impl) callbackManager;
        manager.loginCallback = callback;
        lastRegistered = manager;
    }

    public void logInWithReadPermissions(Fragment fragment, CallbackManager callbackManager, Collection<String> permissions) {
        pending = (CallbackManager.Impl) callbackManager;
    }

    /** The result goes to the callback manager registered last, which the activity's onActivityResult would hand it to. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pending = lastRegistered;
    }

    public void logOut() {
        // Clears only the token here; the Facebook SDK's logOut also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }

    /** Delivers the result of the login in progress: sets the current token and calls the registered callback's onSuccess. */
    public void completeLogin(LoginResult result) {
        CallbackManager.Impl manager = pending;
        if (manager == null || manager.loginCallback == null) {
            throw new IllegalStateException("No Facebook login in progress");
        }
        pending = null;
        AccessToken.setCurrentAccessToken(result.getAccessToken());
        manager.loginCallback.onSuccess(result);
    }
}
