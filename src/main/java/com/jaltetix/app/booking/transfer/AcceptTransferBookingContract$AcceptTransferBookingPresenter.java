package com.jaltetix.app.booking.transfer;

import com.jaltetix.app.model.Gdpr;

import java.util.ArrayList;

/**
 * Presenter for claiming a transferred booking through a code.
 */
public interface AcceptTransferBookingContract$AcceptTransferBookingPresenter {
    void getBookingFromCode();

    String getCode();

    Gdpr getRequiredGDPR();

    boolean isGDPRValid();

    void setBookingFromCode();

    void setCode(String code);

    /**
     * Position indexes into gdprList, so it must lie within that list's bounds.
     */
    void validateGDPR(boolean checked, ArrayList<Gdpr> gdprList, int position);
}
