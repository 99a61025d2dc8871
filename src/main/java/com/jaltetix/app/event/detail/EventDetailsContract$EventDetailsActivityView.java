package com.jaltetix.app.event.detail;

import com.jaltetix.app.BaseView;

/**
 * Screen side of the event details contract, driven by its presenter.
 */
public interface EventDetailsContract$EventDetailsActivityView
        extends BaseView<EventDetailsContract$EventDetailsActivityPresenter> {
    void setLoading(boolean isLoading);

    /**
     * Receives the HTTP status code together with the raw response body so the view can choose the
     * message.
     */
    void setErrorMessage(int code, String response);

    void setWaitingListStyle(boolean isWaitingList);

    String appBuildCode();
}
