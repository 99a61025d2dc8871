/*
 * Binds the booking screen layout: an ad container, a fragment holder, a header bar and a main
 * layout under a CoordinatorLayout root. inflate builds the tree and passes it to bind. bind
 * resolves each required child in turn and throws, naming the first missing ID. The root serves as
 * both rootView and coordinatorLayout.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;

public final class ActivityBookingBinding implements ViewBinding {
    public final RelativeLayout adContainer;
    public final CoordinatorLayout coordinatorLayout;
    public final FrameLayout fragmentHolder;
    public final LinearLayout headerbar;
    public final RelativeLayout mainLayout;
    /**
     * The inflated top-level view, the same object as coordinatorLayout.
     */
    private final CoordinatorLayout rootView;

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Private, so instances come only from bind after every child has been found.
     */
    private ActivityBookingBinding(CoordinatorLayout rootView, RelativeLayout adContainer, CoordinatorLayout coordinatorLayout, FrameLayout fragmentHolder, LinearLayout headerbar, RelativeLayout mainLayout) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.coordinatorLayout = coordinatorLayout;
        this.fragmentHolder = fragmentHolder;
        this.headerbar = headerbar;
        this.mainLayout = mainLayout;
    }

    public static ActivityBookingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * The inflater never attaches. When attachToParent is true, parent must be non-null for the
     * manual addView.
     */
    public static ActivityBookingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_booking, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityBookingBinding bind(View rootView) {
        // id tracks the ID being looked up, so the final exception names the first view that was
        // not found.
        int id = R.id.ad_container;
        RelativeLayout adContainer = ViewBindings.findChildViewById(rootView, R.id.ad_container);
        if (adContainer != null) {
            // Unlike ActivityAdditionalQuestionBinding, the cast happens only after ad_container
            // is found. A missing ad_container is reported by name even if the root is not a
            // CoordinatorLayout.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
            id = R.id.fragment_holder;
            FrameLayout fragmentHolder = ViewBindings.findChildViewById(rootView, R.id.fragment_holder);
            if (fragmentHolder != null) {
                id = R.id.headerbar;
                LinearLayout headerbar = ViewBindings.findChildViewById(rootView, R.id.headerbar);
                if (headerbar != null) {
                    id = R.id.main_layout;
                    RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, R.id.main_layout);
                    if (mainLayout != null) {
                        return new ActivityBookingBinding((CoordinatorLayout) rootView, adContainer, coordinatorLayout, fragmentHolder, headerbar, mainLayout);
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if ad_container and headerbar
        // both exist but fragment_holder is absent, id still equals R.id.fragment_holder and that
        // name appears in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
