package com.jaltetix.app.ticketshop;

/**
 * Presenter for the ticket-shop web view, loading bookings by hash.
 */
public interface TicketShopContract$TicketShopWebViewFragmentPresenter {
    void getBookingList(String hash, boolean guestMode);

    void getWebLoyaltyHash(String handle);

    String getCurrentHash();
}
