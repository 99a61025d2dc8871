/*
 * Declares the presenter and view pairs for three event list screens: a general list driven by an
 * endpoint query, an organiser's events, and a venue's events. Each view extends BaseView typed on
 * its presenter, and the presenter registers itself through setPresenter when it is created.
 * EventListPresenter in this package implements the general pair. It reads appBuildCode for every
 * request, checks isActive before touching the view, and adds pages through addItemToAdapter or
 * addItemToAdapterV3. The organiser and venue pairs keep paging state (isNextList, getNextList)
 * and follow state (isFavorite, setFavorite) in the presenter.
 */
package com.jaltetix.app.event.list;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Event;
import com.jaltetix.app.model.EventV3;
import com.jaltetix.app.model.Item;
import com.jaltetix.app.model.Promoter;
import com.jaltetix.app.model.Venue;

import java.util.List;

public interface EventListContract {
    /**
     * Presenter for paged event lists; the page argument selects which page to fetch.
     */
    interface EventListPresenter {
        /**
         * EventListPresenter puts this value into the URL unchanged as offset=N, so
         * getEventList(20) requests offset=20.
         */
        void getEventList(final int page);
        /**
         * Must be set before any fetch; with no query, the presenter closes the activity instead
         * of sending a request.
         */
        void setApiQuery(String query);
        String getApiQuery();
        /**
         * Link to the next page of results, or null when there are no more.
         */
        String getNextList();
        /**
         * Builds the same URL as getEventList and feeds the same V3 response handler.
         */
        void getRecommendedEventList(final int page);
        /**
         * Uses the latitude and longitude parameter names and adds limit=25; results arrive in the
         * older Event model.
         */
        void getRelatedEvent(final int page);
    }

    /**
     * View for paged event lists, with parallel methods for the Event and EventV3 models.
     */
    interface EventListView extends BaseView<EventListPresenter> {
        /**
         * Checked before every view update that follows a response, so answers that arrive late
         * are dropped.
         */
        boolean isActive();
        void addItemToAdapter(List<Event> events);
        void addItemToAdapterV3(List<EventV3> events);
        /**
         * Called when a successful page has null or empty results, whether it is the first page or
         * a later one.
         */
        void noEventListView();
        /**
         * Called when the request URL can't be built, either because no query was set or because
         * it was malformed.
         */
        void closeActivity();
        /**
         * The flag tells the view whether another page exists, so it knows whether to keep a loading
         * row.
         */
        void removeAdapterLoadingItem(boolean ifNextListIsNotNull);
        void removeAdapterLoadingItemV3(boolean ifNextListIsNotNull);
        /**
         * Receives an error code, so the loading display can reflect a failure.
         */
        void displayLoadingProgress(int errorCode);
        /**
         * The flag is true when the failed request was for a later page, that is, when a next link
         * was stored before it.
         */
        void displayErrorView(boolean type);
        void displayErrorViewV3(boolean type);
        /**
         * Sent as the first argument of every request the presenter makes.
         */
        String appBuildCode();
    }

    /**
     * Presenter for an organiser's event list; keeps the organiser id, tracking name, referral and
     * follow state.
     */
    interface OrganiserEventListPresenter {
        void getOrganiserEventList(final int page);
        void setOrganiserId(int organiserId);
        int getOrganiserId();
        Promoter getOrganiser();
        void setTrackingName(String name);
        String getTrackingName();
        void setOrganiserName(String name);
        /**
         * True while another page of events can still be fetched.
         */
        boolean isNextList();
        boolean isFavorite();
        void setFavorite(boolean favorite);
        void setApiQuery(String apiQuery);
        String getNextList();
        String getRef();
        void setRef(String ref);
    }

    /**
     * Organiser event list screen, driven by its presenter.
     */
    interface OrganiserEventListView
            extends BaseView<OrganiserEventListPresenter> {
        boolean isActive();

        String appBuildCode();

        /**
         * The flag tells the view whether another page follows, so it knows whether to keep its
         * loading item.
         */
        void notifyItemInserted(boolean ifNextListIsNotNull);

        void addItemToAdapter(List<Event> events);

        void closeActivity();

        void removeLoadingState();

        void displayErrorMessage(int messageId);

        void setOrganiserName(String organiserName);

        void setOrganiserLogo(String url, String thumbnail);

        void makeFollowVisible();

        void setFollowGlobalListener();

        void changeFavoriteIcon(boolean isFollow);

        void displaySocialLinks();

        void updateCurrentRefAdapter(String ref);

        /**
         * Referral links are stored per organiser id; this reads the one saved for that id.
         */
        String retrieveOrganiserRefLink(int organiserId);

        /**
         * Counterpart of retrieveOrganiserRefLink: saves the link under the given organiser id.
         */
        void setOrganiserRefLink(int organiserId, String ref);

        /**
         * Shown when the organiser has no events; receives the organiser so the empty screen can still
         * show its details.
         */
        void displayEmptyState(Promoter organiser);
    }

    /**
     * Presenter for a venue's event list; same paging and follow model as the organiser list.
     */
    interface VenueEventListPresenter {
        void getVenueEventList(final int page);
        void setVenueId(int venueId);
        int getVenueId();
        Venue getVenue();
        void setTrackingName(String name);
        String getTrackingName();
        boolean isNextList();
        boolean isFavorite();
        void setFavorite(boolean favorite);
        void setApiQuery(String apiQuery);
        String getNextList();
    }

    /**
     * Venue event list screen; accepts any Item subtype so mixed rows can be added.
     */
    interface VenueEventListView extends BaseView<VenueEventListPresenter> {
        boolean isActive();
        String appBuildCode();
        void notifyItemInserted(boolean ifNextListIsNotNull);
        /**
         * The wildcard type lets a List of any Item subclass be passed as it is.
         */
        void addItemToAdapter(List<? extends Item> events);
        void closeActivity();
        void removeLoadingState();
        void displayErrorMessage(int messageId);
        void setVenueName(String venueName);
        void setVenueLogo(String venueLogo, String venueThumbnail);
        void makeFollowVisible();
        void setFollowGlobalListener();
        void changeFavoriteIcon(boolean isFollow);
        /**
         * Reports a list position with its tracking name and order type for analytics.
         */
        void trackingList(int position, String trackingName, String orderType);
        void displayEmptyState(Venue venue);
    }
}
