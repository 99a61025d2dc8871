/*
 * Base fragment that lets subclasses report a screen name to the application-wide tracker,
 * skipping null names.
 */
package com.jaltetix.app;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected final void trackScreenName(String screenName) {
        if (screenName != null) {
            BaseApplication.Companion.getInstance().trackScreenName(screenName);
        }
    }
}
