package com.jaltetix.app.booking.guestlist;

import com.jaltetix.app.model.Gdpr;

import java.util.ArrayList;

/**
 * Presenter for accepting a guestlist invite, including the required GDPR consents.
 */
public interface AcceptGuestlistInviteContract$AcceptTransferBookingPresenter {
    void getBookingGuestlistDetails();

    String getBookingRef();

    Gdpr getRequiredGDPR();

    boolean isGDPRValid();

    void joinGuestlist();

    void setBookingRef(String bookingRef);

    /**
     * Position indexes into gdprList, so it must lie within that list's bounds.
     */
    void validateGDPR(boolean checked, ArrayList<Gdpr> gdprList, int position);
}
