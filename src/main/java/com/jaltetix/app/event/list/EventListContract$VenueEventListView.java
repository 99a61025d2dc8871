package com.jaltetix.app.event.list;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Item;
import com.jaltetix.app.model.Venue;

import java.util.List;

/**
 * Venue event list screen; accepts any Item subtype so mixed rows can be added.
 */
public interface EventListContract$VenueEventListView extends BaseView<EventListContract$VenueEventListPresenter> {
    boolean isActive();
    String appBuildCode();
    void notifyItemInserted(boolean ifNextListIsNotNull);
    void addItemToAdapter(List<? extends Item> events);
    void closeActivity();
    void removeLoadingState();
    void displayErrorMessage(int messageId);
    void setVenueName(String venueName);
    void setVenueLogo(String venueLogo, String venueThumbnail);
    void makeFollowVisible();
    void setFollowGlobalListener();
    void changeFavoriteIcon(boolean isFollow);
    /**
     * Reports a list position with its tracking name and order type for analytics.
     */
    void trackingList(int position, String trackingName, String orderType);
    void displayEmptyState(Venue venue);
}
