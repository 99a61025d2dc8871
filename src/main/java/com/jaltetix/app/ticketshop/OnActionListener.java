/*
 * Callbacks a ticket-shop view fires to its host; three pass along the WebCheckout involved.
 */
package com.jaltetix.app.ticketshop;

import com.jaltetix.app.model.WebCheckout;

public interface OnActionListener {
    void onBackButtonPressed();

    void onSignInButtonPressed(WebCheckout webCheckout);

    void onExternalLinkPressed(WebCheckout webCheckout);

    void onViewOrderButtonPressed(WebCheckout webCheckout);

    void onRenderingFinished();
}
