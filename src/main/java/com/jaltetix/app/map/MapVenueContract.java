/*
 * Declares the map screen's presenter and view. The presenter loads venues for a list of geohash
 * cells and fetches paged events. The view shows venue markers through setMarkers, an event list
 * with a loading row, a venue header and a sort-by section. The presenter keeps a map-loaded flag
 * and the next-page link.
 */
package com.jaltetix.app.map;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.EventV3;
import com.jaltetix.app.model.VenueMap;

import java.util.List;

public interface MapVenueContract {
    /**
     * Map presenter; venues are queried by a list of geohash cells.
     */
    interface MapVenuePresenter {
        boolean isMapLoaded();

        void setMapLoaded(boolean isLoaded);

        String getNextList();

        /**
         * The flag separates a first load or refresh from a later request, as in getEventList.
         */
        void getData(String apiQuery, List<String> geoHash, String name, boolean isInitialOrRefresh);

        /**
         * The flag marks a first load or a refresh, as opposed to appending the next page.
         */
        void getEventList(String query, Integer eventSize, String id, List<String> event, int page,
                          boolean isInitialOrRefresh);
    }

    /**
     * Map screen; several display methods take a status code to choose between content, loading and
     * error states.
     */
    interface MapVenueView extends BaseView<MapVenuePresenter> {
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
}
