package com.jaltetix.app.map;

import java.util.List;

/**
 * Map presenter; venues are queried by a list of geohash cells.
 */
public interface MapVenueContract$MapVenuePresenter {
    boolean isMapLoaded();

    void setMapLoaded(boolean isLoaded);

    String getNextList();

    void getData(String apiQuery, List<String> geoHash, String name, boolean isInitialOrRefresh);

    /**
     * The flag marks a first load or a refresh, as opposed to appending the next page.
     */
    void getEventList(String query, Integer eventSize, String id, List<String> event, int page,
                      boolean isInitialOrRefresh);
}
