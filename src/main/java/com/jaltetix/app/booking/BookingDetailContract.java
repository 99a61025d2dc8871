/*
 * Declares presenter and view pairs for a booking's detail screen and for its attendees and
 * event-details tabs. Each view extends BaseView typed with its own presenter. Views call
 * presenter operations such as getBooking, removeAttendee and getOrganiserFavourite, and
 * presenters answer through the view's display and set methods. Every view also exposes
 * appBuildCode and isActive, and the detail and attendees views expose getTicketHelper.
 */
package com.jaltetix.app.booking;

import android.view.View;

import com.google.gson.JsonObject;
import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.TicketHelper;
import com.jaltetix.app.model.UserTicket;

public interface BookingDetailContract {
    /**
     * Presenter for the booking detail screen, driven by its view.
     */
    interface BookingDetailPresenter {
        /**
         * Takes no arguments, so it acts on state the presenter already holds, such as the booking
         * given through setUserTicket.
         */
        void deleteTransferLink();

        void getBooking(String bookingReference);

        void setUserTicket(UserTicket userTicket);
    }

    /**
     * Booking detail view. The presenter checks isActive before updating it and reads the build code
     * and ticket helper from it.
     */
    interface BookingDetailView extends BaseView<BookingDetailPresenter> {
        String appBuildCode();

        void displayBooking();

        /**
         * Gets both the server's JSON error body and a message id, so the view has both to build
         * what it shows.
         */
        void displayErrorMessage(JsonObject error, int messageId);

        void displayMessage(int messageId);

        void errorRetrievingBooking();

        TicketHelper getTicketHelper();

        boolean isActive();

        void loadDataInView();

        void setBookingReferenceId(String referenceId);

        void setCancelTransferLoading(boolean loading);

        void setPendingTransferVisibility(boolean visible);

        void setTransferVisibility(boolean visible);
    }

    /**
     * Presenter for the attendees tab of a booking.
     */
    interface BookingTabAttendeesPresenter {
        void getBookingAttendees(String bookingReference);

        UserTicket getUserTicket();

        /**
         * Needs two references: the booking's and that of the attendee within it.
         */
        void leaveGuestlist(String bookingReference, String attendeeReference);

        /**
         * Position and view are passed through so the view can update that row after removal.
         */
        void removeAttendee(int position, View view, String attendeeId);
    }

    /**
     * Attendees tab view; updateAttendeeListDb receives the same position and view given to
     * removeAttendee.
     */
    interface BookingTabAttendeesView extends BaseView<BookingTabAttendeesPresenter> {
        String appBuildCode();

        void closeBooking();

        void displayMessage(int messageId);

        TicketHelper getTicketHelper();

        boolean isActive();

        /**
         * Takes no list, so the view fills the attendees from data it can already reach.
         */
        void setAttendeesList();

        void stopRefresh();

        void updateAttendeeListDb(int position, View view);
    }

    /**
     * Presenter for the event details tab, holding the organiser favourite state.
     */
    interface BookingTabEventDetailsPresenter {
        void getOrganiserFavourite(int organiserId);

        boolean isFavorite();

        void setFavorite(boolean favorite);
    }

    /**
     * Event details tab view; changeFavoriteStyle enables the follow button and styles it from the
     * presenter's favourite flag.
     */
    interface BookingTabEventDetailsView extends BaseView<BookingTabEventDetailsPresenter> {
        String appBuildCode();

        void changeFavoriteStyle(boolean enable);

        boolean isActive();

        void makeFollowVisible();
    }
}
