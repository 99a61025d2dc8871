/*
 * Binds the additional-question screen layout. inflate builds the view tree from the layout
 * resource, optionally attaches it, and hands it to bind. bind looks up each required child by ID
 * and wraps the results in a holder of final fields. The root must be a CoordinatorLayout and also
 * fills the coordinatorLayout field. Every listed child is required: the first one not found stops
 * binding with an exception naming its resource ID. Callers then reach views through the public
 * fields and getRoot.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewMontserratSemiBold;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ActivityAdditionalQuestionBinding implements ViewBinding {
    /**
     * The inflated top-level view. It is the same object as coordinatorLayout, since bind casts
     * the root for both.
     */
    private final CoordinatorLayout rootView;
    public final CoordinatorLayout coordinatorLayout;
    public final LinearLayout layoutProgress;
    public final RelativeLayout layoutWebView;
    public final LinearProgressIndicator linearProgress;
    public final LinearLayout mainContent;
    public final ProgressBar progressBar;
    public final TextViewMontserratBold textViewProgress;
    public final TextViewMontserratSemiBold ticketTypeName;
    public final Toolbar toolbarActionbar;
    public final WebView webView;

    /**
     * Narrows ViewBinding's return type so callers get the CoordinatorLayout without casting.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Private, so instances come only from bind, which has already checked that every child
     * argument is non-null.
     */
    private ActivityAdditionalQuestionBinding(CoordinatorLayout rootView, CoordinatorLayout coordinatorLayout, LinearLayout layoutProgress, RelativeLayout layoutWebView, LinearProgressIndicator linearProgress, LinearLayout mainContent, ProgressBar progressBar, TextViewMontserratBold textViewProgress, TextViewMontserratSemiBold ticketTypeName, Toolbar toolbarActionbar, WebView webView) {
        this.rootView = rootView;
        this.coordinatorLayout = coordinatorLayout;
        this.layoutProgress = layoutProgress;
        this.layoutWebView = layoutWebView;
        this.linearProgress = linearProgress;
        this.mainContent = mainContent;
        this.progressBar = progressBar;
        this.textViewProgress = textViewProgress;
        this.ticketTypeName = ticketTypeName;
        this.toolbarActionbar = toolbarActionbar;
        this.webView = webView;
    }

    public static ActivityAdditionalQuestionBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root's layout params are not resolved
        // against any container.
        return inflate(inflater, (ViewGroup) null, false);
    }

    public static ActivityAdditionalQuestionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always passes false to the inflater and attaches manually below. parent must be non-null
        // whenever attachToParent is true, or addView throws.
        View root = inflater.inflate(R.layout.activity_additional_question, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAdditionalQuestionBinding bind(View rootView) {
        // The cast runs before any lookup. A root that is not a CoordinatorLayout fails with
        // ClassCastException rather than the missing-view message.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
        // id always holds the ID currently being searched for, so the exception below can name the
        // view that was not found.
        int id = R.id.layout_progress;
        // Lookups search the root's descendants in field order and stop at the first null,
        // skipping every later lookup.
        LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, R.id.layout_progress);
        if (layoutProgress != null) {
            id = R.id.layout_webView;
            RelativeLayout layoutWebView = ViewBindings.findChildViewById(rootView, R.id.layout_webView);
            if (layoutWebView != null) {
                id = R.id.linear_progress;
                LinearProgressIndicator linearProgress = ViewBindings.findChildViewById(rootView, R.id.linear_progress);
                if (linearProgress != null) {
                    id = R.id.main_content;
                    LinearLayout mainContent = ViewBindings.findChildViewById(rootView, R.id.main_content);
                    if (mainContent != null) {
                        id = R.id.progressBar;
                        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
                        if (progressBar != null) {
                            id = R.id.textView_progress;
                            TextViewMontserratBold textViewProgress = ViewBindings.findChildViewById(rootView, R.id.textView_progress);
                            if (textViewProgress != null) {
                                id = R.id.ticket_type_name;
                                TextViewMontserratSemiBold ticketTypeName = ViewBindings.findChildViewById(rootView, R.id.ticket_type_name);
                                if (ticketTypeName != null) {
                                    id = R.id.toolbar_actionbar;
                                    Toolbar toolbarActionbar = ViewBindings.findChildViewById(rootView, R.id.toolbar_actionbar);
                                    if (toolbarActionbar != null) {
                                        id = R.id.webView;
                                        WebView webView = ViewBindings.findChildViewById(rootView, R.id.webView);
                                        if (webView != null) {
                                            // Both the root and coordinatorLayout arguments
                                            // reference the same rootView object.
                                            return new ActivityAdditionalQuestionBinding((CoordinatorLayout) rootView, coordinatorLayout, layoutProgress, layoutWebView, linearProgress, mainContent, progressBar, textViewProgress, ticketTypeName, toolbarActionbar, webView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, a missing toolbar_actionbar
        // leaves id at R.id.toolbar_actionbar, and getResourceName turns that into its full
        // package:type/name string for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
