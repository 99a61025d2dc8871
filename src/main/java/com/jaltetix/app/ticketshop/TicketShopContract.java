/*
 * Declares the presenter and view of the ticket-shop web page. The presenter fetches booking lists
 * and loyalty hashes by hash or handle and keeps the current hash. The view loads the resulting
 * URL, shares its TicketHelper and shows errors through a string resource.
 */
package com.jaltetix.app.ticketshop;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.TicketHelper;

public interface TicketShopContract {
    /**
     * Presenter for the ticket-shop web view, loading bookings by hash.
     */
    interface TicketShopWebViewFragmentPresenter {
        void getBookingList(String hash, boolean guestMode);

        void getWebLoyaltyHash(String handle);

        String getCurrentHash();
    }

    /**
     * View hosting the ticket-shop web page.
     */
    interface TicketShopWebViewFragmentView
            extends BaseView<TicketShopWebViewFragmentPresenter> {
        /**
         * The checkHost and clearHistory flags control how the URL is loaded into the web view.
         */
        void openBookingView(String url, boolean checkHost, boolean clearHistory);

        TicketHelper getTicketHelper();

        /**
         * Takes a string resource id for the message.
         */
        void setErrorMessage(int errorCheckoutLoadTickets);

        String appBuildCode();

        boolean isActive();
    }
}
