package com.jaltetix.app.ticketshop;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.TicketHelper;

/**
 * View hosting the ticket-shop web page.
 */
public interface TicketShopContract$TicketShopWebViewFragmentView
        extends BaseView<TicketShopContract$TicketShopWebViewFragmentPresenter> {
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
