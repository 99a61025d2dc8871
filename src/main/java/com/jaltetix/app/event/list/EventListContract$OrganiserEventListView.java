package com.jaltetix.app.event.list;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Event;
import com.jaltetix.app.model.Promoter;

import java.util.List;

/**
 * Organiser event list screen, driven by its presenter.
 */
public interface EventListContract$OrganiserEventListView
        extends BaseView<EventListContract$OrganiserEventListPresenter> {
    boolean isActive();

    String appBuildCode();

    /**
     * The flag tells the view whether another page follows, so it knows whether to keep its
     * loading item.
     */
    void notifyItemInserted(boolean ifNextListIsNotNull);

    void addItemToAdapter(List<Event> events);

    void closeActivity();

    void removeLoadingState();

    void displayErrorMessage(int messageId);

    void setOrganiserName(String organiserName);

    void setOrganiserLogo(String url, String thumbnail);

    void makeFollowVisible();

    void setFollowGlobalListener();

    void changeFavoriteIcon(boolean isFollow);

    void displaySocialLinks();

    void updateCurrentRefAdapter(String ref);

    /**
     * Referral links are stored per organiser id; this reads the one saved for that id.
     */
    String retrieveOrganiserRefLink(int organiserId);

    void setOrganiserRefLink(int organiserId, String ref);

    /**
     * Shown when the organiser has no events; receives the organiser so the empty screen can still
     * show its details.
     */
    void displayEmptyState(Promoter organiser);
}
