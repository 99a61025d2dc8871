package com.jaltetix.app.event.list;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Event;
import com.jaltetix.app.model.EventV3;

import java.util.List;

/**
 * View for paged event lists, with parallel methods for the Event and EventV3 models.
 */
public interface EventListContract$EventListView extends BaseView<EventListContract$EventListPresenter> {
    boolean isActive();
    void addItemToAdapter(List<Event> events);
    void addItemToAdapterV3(List<EventV3> events);
    void noEventListView();
    void closeActivity();
    /**
     * The flag tells the view whether another page exists, so it knows whether to keep a loading
     * row.
     */
    void removeAdapterLoadingItem(boolean ifNextListIsNotNull);
    void removeAdapterLoadingItemV3(boolean ifNextListIsNotNull);
    /**
     * Receives an error code, so the loading display can reflect a failure.
     */
    void displayLoadingProgress(int errorCode);
    void displayErrorView(boolean type);
    void displayErrorViewV3(boolean type);
    String appBuildCode();
}
