package com.jaltetix.app.booking;

/**
 * Presenter for the event details tab, holding the organiser favourite state.
 */
public interface BookingDetailContract$BookingTabEventDetailsPresenter {
    void getOrganiserFavourite(int organiserId);

    boolean isFavorite();

    void setFavorite(boolean favorite);
}
