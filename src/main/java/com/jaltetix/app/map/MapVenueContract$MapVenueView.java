package com.jaltetix.app.map;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.EventV3;
import com.jaltetix.app.model.VenueMap;

import java.util.List;

/**
 * Map screen; several display methods take a status code to choose between content, loading and
 * error states.
 */
public interface MapVenueContract$MapVenueView extends BaseView<MapVenueContract$MapVenuePresenter> {
    boolean isActive();

    void setCluster();

    void addItemToAdapter(List<EventV3> list);

    void noEventListView();

    /**
     * The flag is true when no next page exists, the opposite sense of the list views' flags.
     */
    void removeAdapterLoadingItem(boolean isNextListNull);

    void removeItemsFromAdapter();

    void displayErrorView(boolean isErrorStatus);

    String appBuildCode();

    void displayContentViews(int statusCode);

    void displayVenueHeader(int statusCode);

    void setMarkers(List<VenueMap> venueList);

    void setLoadingPanel(int statusCode);

    void displaySortBy(int statusCode);
}
