package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubData.bool;
import static stubserver.StubData.id;
import static stubserver.StubData.ints;
import static stubserver.StubData.now;
import static stubserver.StubData.num;
import static stubserver.StubData.str;

/**
 * The REST backend's endpoints, with the paths, query parameters and JSON names of RestAPI and
 * the models. "api/v2/..." pages take limit/offset (default 25); the v3 "search/..." lists page by
 * offset (20 a page unless a limit is given).
 */
final class AppRoutes {

    private static final String APP = "api/v2/app/";
    private static final String ID = "([^/]+)";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final StubData d;

    private AppRoutes(StubData d) {
        this.d = d;
    }

    static void register(StubServer s, StubData d) {
        AppRoutes a = new AppRoutes(d);
        // user
        s.route("GET", APP + "user/me", r -> d.userJson(r.requireUser()));
        s.route("PUT", APP + "user/me", a::updateUser);
        s.route("POST", APP + "user/register", a::register);
        s.route("POST", APP + "user/authenticate/with-email", a::loginEmail);
        s.route("POST", APP + "user/authenticate/with-facebook", a::loginFacebook);
        s.route("POST", APP + "user/reset-password", a::resetPassword);
        // bookings, transfers, guestlists
        s.route("GET", APP + "booking", a::bookings);
        s.route("GET", APP + "booking/" + ID, r -> d.bookingJson(a.ownBooking(r, r.requireUser()), r.user()));
        s.route("POST", APP + "booking/" + ID + "/split", a::split);
        s.route("POST", APP + "booking/" + ID + "/transfer-code", a::createTransfer);
        s.route("DELETE", APP + "booking/" + ID + "/transfer-code", a::deleteTransfer);
        s.route("GET", APP + "transfer-ticket/" + ID, a::getTransfer);
        s.route("POST", APP + "transfer-ticket/" + ID, a::acceptTransfer);
        s.route("GET", APP + "guestlists/" + ID, a::guestlistInvite);
        s.route("POST", APP + "guestlists/" + ID + "/join", a::joinGuestlist);
        s.route("POST", APP + "guestlists/" + ID + "/leave", a::leaveGuestlist);
        s.route("DELETE", APP + "guests/" + ID, a::removeGuest);
        s.route("GET", APP + "reservations/" + ID + "/bookings", a::reservationBookings);
        s.route("GET", APP + "reservations/" + ID + "/webloyalty-banner", a::webLoyalty);
        // categories, events, organisers, venues
        s.route("GET", APP + "global-data/event-category", r -> a.categories(r, d.eventCategories));
        s.route("GET", APP + "global-data/sales-account-category", r -> a.categories(r, d.organiserCategories));
        s.route("GET", APP + "event", r -> a.organiserEvents(r, a.organiserBySlug(r.q("organiser_slug"))));
        s.route("GET", APP + "organiser/" + ID + "/event", r -> a.organiserEvents(r, d.organisers.get(r.pathInt(1))));
        s.route("GET", APP + "event/" + ID, a::event);
        s.route("GET", APP + "event/" + ID + "/related-events", a::relatedEvents);
        s.route("GET", APP + "venue/" + ID + "/event", a::venueEvents);
        // favourites
        s.route("GET", APP + "favourite/salesaccount", r -> a.favourites(r, "followed_organisers"));
        s.route("GET", APP + "favourite/salesaccount/" + ID, r -> a.favourite(r, "followed_organisers"));
        s.route("POST", APP + "favourite/salesaccount", r -> a.follow(r, "followed_organisers"));
        s.route("DELETE", APP + "favourite/salesaccount", r -> a.unfollow(r, "followed_organisers"));
        s.route("GET", APP + "favourite/venue", r -> a.favourites(r, "followed_venues"));
        s.route("GET", APP + "favourite/venue/" + ID, r -> a.favourite(r, "followed_venues"));
        s.route("POST", APP + "favourite/venue", r -> a.follow(r, "followed_venues"));
        s.route("DELETE", APP + "favourite/venue", r -> a.unfollow(r, "followed_venues"));
        // credit, config, payments, devices
        s.route("POST", APP + "credit_code", a::redeemCredit);
        s.route("GET", APP + "credit_code", a::credit);
        s.route("GET", APP + "config", r -> d.config);
        s.route("POST", APP + "stripe/ephemeral-key", a::ephemeralKey);
        s.route("POST", "api/v2/devices/" + ID + "/checkin", a::checkIn);
        // GDPR
        s.route("GET", APP + "gdpr", a::gdprList);
        s.route("DELETE", APP + "gdpr/" + ID, a::deleteConsent);
        s.route("POST", APP + "ticket-types/" + ID + "/gdpr-responses", a::gdprResponses);
        // v3: waiting list and search
        s.route("GET", "events/" + ID + "/waiting-list", a::waitingListState);
        s.route("POST", "events/" + ID + "/waiting-list", a::joinWaitingList);
        s.route("DELETE", "events/" + ID + "/waiting-list", a::leaveWaitingList);
        s.route("GET", "search/events/this-week", r -> a.browse(r, "this-week"));
        s.route("GET", "search/events/recommended", r -> a.browse(r, "recommended"));
        s.route("GET", "search/events/online", r -> a.browse(r, "online"));
        s.route("GET", "search/events/free", r -> a.browse(r, "free"));
        s.route("GET", "search/events/popular", r -> a.browse(r, "popular"));
        s.route("GET", "search/events/venuepins", a::venuePins);
        s.route("GET", "search/events", a::searchEvents);
        s.route("GET", "search/autosuggest", a::autosuggest);
        s.route("GET", "search/organisers", a::searchOrganisers);
        s.route("GET", "search/venues", a::searchVenues);
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static String text(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static ApiError notFound() {
        return new ApiError(404, "Not found.");
    }

    // ---------------------------------------------------------------- user

    private Object updateUser(Req r) {
        JsonObject user = r.requireUser();
        JsonObject body = r.bodyObject();
        String email = text(body, "email");
        if (email != null && !email.trim().equalsIgnoreCase(str(user, "email"))) {
            if (!EMAIL.matcher(email.trim()).matches()) throw new ApiError(400, "Enter a valid email address.");
            if (d.userByEmail(email) != null) throw new ApiError(400, "A user with that email already exists.");
            user.addProperty("email", email.trim());
        }
        for (String key : new String[]{"first_name", "last_name"}) {
            String value = text(body, key);
            if (value != null) {
                if (value.isBlank()) throw new ApiError(400, "This field may not be blank: " + key + ".");
                user.addProperty(key, value.trim());
            }
        }
        String password = text(body, "password");
        if (password != null && !password.isEmpty()) {
            if (password.length() < 6) throw new ApiError(400, "This password is too short.");
            user.addProperty("password", password);
        }
        if (body.has("user_profile") && body.get("user_profile").isJsonObject()) {
            JsonObject profile = user.getAsJsonObject("user_profile");
            for (var e : body.getAsJsonObject("user_profile").entrySet()) profile.add(e.getKey(), e.getValue());
        }
        return d.userJson(user);
    }

    private Object register(Req r) {
        JsonObject body = r.bodyObject();
        String email = text(body, "email");
        String password = text(body, "password");
        String first = text(body, "first_name");
        String last = text(body, "last_name");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) throw new ApiError(400, "Enter a valid email address.");
        if (password == null || password.length() < 6) throw new ApiError(400, "This password is too short.");
        if (first == null || first.isBlank() || last == null || last.isBlank()) {
            throw new ApiError(400, "First and last name are required.");
        }
        if (d.userByEmail(email) != null) throw new ApiError(400, "A user with that email already exists.");
        JsonObject profile = body.has("user_profile") && body.get("user_profile").isJsonObject()
                ? body.getAsJsonObject("user_profile") : null;
        JsonObject user = d.createUser(first, last, email, password, profile);
        JsonObject out = d.userJson(user);
        out.addProperty("auth_token", str(user, "auth_token"));
        return new Reply(201, out);
    }

    private static JsonObject tokenReply(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("auth_token", str(user, "auth_token"));
        return o;
    }

    private Object loginEmail(Req r) {
        JsonObject body = r.bodyObject();
        JsonObject user = d.userByEmail(text(body, "email"));
        if (user == null || !String.valueOf(text(body, "password")).equals(str(user, "password"))) {
            throw new ApiError(400, "Unable to log in with provided credentials.");
        }
        return tokenReply(user);
    }

    /**
     * The access token is looked up among the Facebook identities of the data file (there is no
     * Facebook here): a known identity logs in its linked user, or the user with its email, or a
     * new user made from it.
     */
    private Object loginFacebook(Req r) {
        String token = text(r.bodyObject(), "access_token");
        JsonObject identity = null;
        for (JsonObject i : d.facebookIdentities) if (str(i, "access_token").equals(token)) identity = i;
        if (identity == null) throw new ApiError(400, "The Facebook access token is not valid.");
        JsonObject user = null;
        for (JsonObject u : d.users.values()) {
            if (str(identity, "facebook_id").equals(str(u, "facebook_id"))) user = u;
        }
        if (user == null) user = d.userByEmail(str(identity, "email"));
        if (user == null) {
            JsonObject profile = new JsonObject();
            profile.addProperty("has_selected_hub", true);
            user = d.createUser(str(identity, "first_name"), str(identity, "last_name"), str(identity, "email"),
                    null, profile);
        }
        user.addProperty("facebook_id", str(identity, "facebook_id"));
        user.addProperty("facebook_token", token);
        return tokenReply(user);
    }

    private Object resetPassword(Req r) {
        String email = text(r.bodyObject(), "email");
        if (email == null || d.userByEmail(email) == null) {
            throw new ApiError(400, "There is no account registered with this email address.");
        }
        d.passwordResets.add(str(d.userByEmail(email), "email"));
        return ok("Password reset e-mail has been sent.");
    }

    // ---------------------------------------------------------------- bookings

    private JsonObject ownBooking(Req r, JsonObject user) {
        JsonObject b = d.bookings.get(r.path(1));
        if (b == null || b.get("user").getAsInt() != id(user)) throw notFound();
        return b;
    }

    private long eventTime(JsonObject booking, String key) {
        return d.events.get(booking.get("event").getAsInt()).get(key).getAsLong();
    }

    /** "only" = future (the event has not ended) or past; sorted by event start. */
    private Object bookings(Req r) {
        JsonObject user = r.requireUser();
        String only = r.q("only");
        if (only != null && !only.equals("future") && !only.equals("past")) {
            throw new ApiError(400, "\"only\" must be future or past.");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject b : d.bookings.values()) {
            if (b.get("user").getAsInt() != id(user)) continue;
            boolean future = eventTime(b, "_close") >= now();
            if (only == null || future == only.equals("future")) mine.add(b);
        }
        Comparator<JsonObject> byStart = Comparator.comparingLong(b -> eventTime(b, "_open"));
        mine.sort("past".equals(only) ? byStart.reversed() : byStart);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject b : mine) out.add(d.bookingJson(b, user));
        return r.page(out, "data", 25);
    }

    private Object split(Req r) {
        JsonObject user = r.requireUser();
        JsonObject b = ownBooking(r, user);
        JsonObject body = r.bodyObject();
        int quantity = body.has("quantity") ? body.get("quantity").getAsInt() : 0;
        int tickets = b.get("tickets").getAsInt();
        if (!d.canTransfer(b)) throw new ApiError(400, "This booking can't be split.");
        if (d.transferOf(b) != null) throw new ApiError(400, "Cancel the pending transfer before splitting this booking.");
        if (quantity < 1 || quantity >= tickets) {
            throw new ApiError(400, "Quantity must be between 1 and " + (tickets - 1) + ".");
        }
        JsonObject part = d.newBookingFrom(b, id(user), quantity);
        b.addProperty("tickets", tickets - quantity);
        JsonArray list = new JsonArray();
        list.add(d.bookingJson(part, user));
        list.add(d.bookingJson(b, user));
        JsonObject out = new JsonObject();
        out.add("tickets", list);
        return new Reply(201, out);
    }

    private Object createTransfer(Req r) {
        JsonObject user = r.requireUser();
        JsonObject b = ownBooking(r, user);
        if (!d.canTransfer(b)) throw new ApiError(400, "This booking can't be transferred.");
        String note = text(r.bodyObject(), "note");
        JsonObject t = d.transferOf(b);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("code", d.randomCode(8));
            t.addProperty("booking", str(b, "reference_id"));
            d.transfers.put(str(t, "code"), t);
        }
        t.addProperty("note", note == null ? "" : note);
        t.addProperty("created_at", now());
        JsonObject out = new JsonObject();
        out.addProperty("transfer_code", str(t, "code"));
        out.addProperty("transfer_url", "{base}transfer-ticket/" + str(t, "code"));
        out.addProperty("note", str(t, "note"));
        return new Reply(201, out);
    }

    private Object deleteTransfer(Req r) {
        JsonObject b = ownBooking(r, r.requireUser());
        JsonObject t = d.transferOf(b);
        if (t == null) throw new ApiError(404, "This booking has no transfer link.");
        d.transfers.remove(str(t, "code"));
        return ok("The transfer link was cancelled.");
    }

    private JsonObject transferByCode(Req r) {
        JsonObject t = d.transfers.get(r.path(1));
        if (t == null) throw new ApiError(404, "This transfer link is no longer valid.");
        return t;
    }

    /** The Gift model: the transfer code and the booking it moves. */
    private JsonObject gift(JsonObject t, JsonObject booking, JsonObject viewer) {
        JsonObject code = new JsonObject();
        code.addProperty("code", str(t, "code"));
        code.addProperty("note", str(t, "note"));
        JsonObject data = new JsonObject();
        data.add("transfer_code", code);
        data.add("ticket_reference", d.bookingJson(booking, viewer));
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    private Object getTransfer(Req r) {
        JsonObject user = r.requireUser();
        JsonObject t = transferByCode(r);
        return gift(t, d.bookings.get(str(t, "booking")), user);
    }

    /** Accepting moves the booking to the accepting user and ends the transfer link. */
    private Object acceptTransfer(Req r) {
        JsonObject user = r.requireUser();
        JsonObject t = transferByCode(r);
        JsonObject b = d.bookings.get(str(t, "booking"));
        if (b.get("user").getAsInt() == id(user)) throw new ApiError(400, "You can't accept your own ticket.");
        if (!d.canTransfer(b)) throw new ApiError(400, "This ticket can no longer be transferred.");
        if (!d.hasRequiredConsents(user, d.ticketTypes.get(b.get("ticket_type").getAsInt()))) {
            throw new ApiError(400, "Please accept the required terms of this ticket first.");
        }
        b.addProperty("transferred_from", b.get("user").getAsInt());
        b.addProperty("user", id(user));
        d.transfers.remove(str(t, "code"));
        return gift(t, b, user);
    }

    private JsonObject guestlistFor(Req r) {
        JsonObject g = d.findGuestlist(r.path(1));
        if (g == null) throw new ApiError(404, "This guestlist link is not valid.");
        return g;
    }

    /** The GuestListInvite model. */
    private Object guestlistInvite(Req r) {
        JsonObject user = r.requireUser();
        JsonObject g = guestlistFor(r);
        JsonObject owner = d.bookings.get(str(g, "booking"));
        JsonObject event = d.events.get(owner.get("event").getAsInt());
        JsonObject ticket = d.ticketTypes.get(owner.get("ticket_type").getAsInt());
        JsonObject ticketJson = d.ticketJson(ticket);
        JsonObject o = new JsonObject();
        o.addProperty("id", str(g, "id"));
        o.addProperty("ticket_type_id", id(ticket));
        o.add("event", d.eventJson(event, user, null, null));
        o.addProperty("last_entry", StubData.lastEntry(event));
        o.addProperty("ticket_type_name", str(ticket, "name"));
        o.addProperty("ticket_type_group_name", ticket.has("group") ? str(ticket.getAsJsonObject("group"), "name") : null);
        o.add("ticket_type_gdpr", ticketJson.get("gdpr"));
        return o;
    }

    private JsonObject guestEntry(JsonObject g, int userId) {
        for (JsonElement e : g.getAsJsonArray("guests")) {
            if (e.getAsJsonObject().get("user").getAsInt() == userId) return e.getAsJsonObject();
        }
        return null;
    }

    /** Removes a guest from the list together with the guest's booking on it. */
    private void dropGuest(JsonObject g, JsonObject guest) {
        g.getAsJsonArray("guests").remove(guest);
        int userId = guest.get("user").getAsInt();
        d.bookings.values().removeIf(b -> str(g, "id").equals(str(b, "guestlist_id"))
                && b.get("user").getAsInt() == userId && !str(b, "reference_id").equals(str(g, "booking")));
    }

    private Object joinGuestlist(Req r) {
        JsonObject user = r.requireUser();
        JsonObject g = guestlistFor(r);
        JsonObject owner = d.bookings.get(str(g, "booking"));
        if (eventTime(owner, "_close") < now()) throw new ApiError(400, "This event has ended.");
        if (guestEntry(g, id(user)) != null) throw new ApiError(400, "You are already on this guestlist.");
        if (g.getAsJsonArray("guests").size() >= g.get("entries").getAsInt()) {
            throw new ApiError(400, "This guestlist is full.");
        }
        if (!d.hasRequiredConsents(user, d.ticketTypes.get(owner.get("ticket_type").getAsInt()))) {
            throw new ApiError(400, "Please accept the required terms of this ticket first.");
        }
        JsonObject guest = new JsonObject();
        guest.addProperty("id", d.newId());
        guest.addProperty("user", id(user));
        g.getAsJsonArray("guests").add(guest);
        JsonObject b = d.newBookingFrom(owner, id(user), 1);
        b.addProperty("transferable", false);
        b.addProperty("guestlist_id", str(g, "id"));
        JsonObject out = new JsonObject();
        out.addProperty("reference_id", str(b, "reference_id"));
        return new Reply(201, out);
    }

    private Object leaveGuestlist(Req r) {
        JsonObject user = r.requireUser();
        JsonObject g = guestlistFor(r);
        JsonObject guest = guestEntry(g, id(user));
        if (guest == null) throw new ApiError(404, "You are not on this guestlist.");
        if (d.bookings.get(str(g, "booking")).get("user").getAsInt() == id(user)) {
            throw new ApiError(400, "The booking holder can't leave the guestlist.");
        }
        dropGuest(g, guest);
        return ok("You have left the guestlist.");
    }

    private Object removeGuest(Req r) {
        JsonObject user = r.requireUser();
        int guestId = r.pathInt(1);
        for (JsonObject g : d.guestlists.values()) {
            for (JsonElement e : g.getAsJsonArray("guests")) {
                JsonObject guest = e.getAsJsonObject();
                if (id(guest) != guestId) continue;
                JsonObject owner = d.bookings.get(str(g, "booking"));
                if (owner.get("user").getAsInt() != id(user)) throw notFound();
                if (guest.get("user").getAsInt() == id(user)) throw new ApiError(400, "You can't remove yourself.");
                dropGuest(g, guest);
                return ok("The guest was removed.");
            }
        }
        throw notFound();
    }

    private List<JsonObject> reservation(Req r, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : d.bookings.values()) {
            if (r.path(1).equals(str(b, "reservation")) && b.get("user").getAsInt() == id(user)) out.add(b);
        }
        if (out.isEmpty()) throw new ApiError(404, "No bookings were found for this reservation.");
        return out;
    }

    private Object reservationBookings(Req r) {
        JsonObject user = r.requireUser();
        JsonArray out = new JsonArray();
        for (JsonObject b : reservation(r, user)) out.add(d.bookingJson(b, user));
        return out;
    }

    /** The loyalty hash of a reservation, which the banner server then accepts. */
    private Object webLoyalty(Req r) {
        JsonObject user = r.requireUser();
        reservation(r, user);
        String hash = StubData.sha256("loyalty:" + id(user) + ":" + r.path(1)).substring(0, 32);
        d.loyaltyHashes.put(hash, new String[]{String.valueOf(id(user)), r.path(1)});
        JsonObject o = new JsonObject();
        o.addProperty("android", hash);
        return o;
    }

    // ---------------------------------------------------------------- events, organisers, venues

    private Object categories(Req r, JsonArray list) {
        r.user();
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }

    private JsonObject organiserBySlug(String slug) {
        for (JsonObject o : d.organisers.values()) if (str(o, "slug").equals(slug)) return o;
        return null;
    }

    private List<JsonObject> upcoming(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : d.events.values()) if (StubData.isUpcoming(e) && filter.test(e)) out.add(e);
        out.sort(Comparator.comparingLong(e -> e.get("_open").getAsLong()));
        return out;
    }

    private List<JsonElement> v2List(List<JsonObject> events, JsonObject user, Double lat, Double lon) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject e : events) out.add(d.eventJson(e, user, lat, lon));
        return out;
    }

    /** EventListItem of an organiser's upcoming events, with the organiser in "metadata". */
    private Object organiserEvents(Req r, JsonObject org) {
        JsonObject user = r.user();
        if (org == null) throw new ApiError(404, "Organiser not found.");
        Double lat = r.qDouble("latitude", "lat");
        Double lon = r.qDouble("longitude", "lon");
        JsonObject page = r.page(v2List(upcoming(e -> e.get("organiser").getAsInt() == id(org)), user, lat, lon), "data", 25);
        page.add("metadata", d.organiserMetadata(org));
        return page;
    }

    private JsonObject eventById(Req r) {
        JsonObject e = d.events.get(r.pathInt(1));
        if (e == null) throw new ApiError(404, "Event not found.");
        return e;
    }

    private Object event(Req r) {
        JsonObject user = r.user();
        return d.eventJson(eventById(r), user, r.qDouble("latitude", "lat"), r.qDouble("longitude", "lon"));
    }

    /** Upcoming events sharing the organiser, the venue or a category, nearest in time first. */
    private Object relatedEvents(Req r) {
        JsonObject user = r.user();
        JsonObject event = eventById(r);
        List<Integer> categories = ints(event, "categories");
        List<JsonObject> related = upcoming(e -> id(e) != id(event)
                && (e.get("organiser").equals(event.get("organiser")) || e.get("venue").equals(event.get("venue"))
                || ints(e, "categories").stream().anyMatch(categories::contains)));
        return r.page(v2List(related, user, r.qDouble("latitude", "lat"), r.qDouble("longitude", "lon")), "data", 25);
    }

    /** The Venue model with its upcoming events under "data" and the venue in "metadata". */
    private Object venueEvents(Req r) {
        JsonObject user = r.user();
        JsonObject venue = d.venues.get(r.pathInt(1));
        if (venue == null) throw new ApiError(404, "Venue not found.");
        Double lat = r.qDouble("latitude", "lat");
        Double lon = r.qDouble("longitude", "lon");
        JsonObject page = r.page(v2List(d.upcomingAt(venue), user, lat, lon), "data", 25);
        JsonObject o = d.venueJson(venue, user, lat, lon);
        for (var e : page.entrySet()) o.add(e.getKey(), e.getValue());
        o.add("metadata", d.venueMetadata(venue));
        return o;
    }

    // ---------------------------------------------------------------- favourites

    private Object favourites(Req r, String key) {
        JsonObject user = r.requireUser();
        List<JsonElement> out = new ArrayList<>();
        for (int id : ints(user, key)) {
            if (key.equals("followed_organisers")) {
                out.add(d.promoterJson(d.organisers.get(id), user));
            } else {
                out.add(d.venueJson(d.venues.get(id), user, r.qDouble("latitude"), r.qDouble("longitude")));
            }
        }
        return r.page(out, "data", 25);
    }

    /** 200 when the user follows it, 404 when not: the app reads only the status. */
    private Object favourite(Req r, String key) {
        JsonObject user = r.requireUser();
        int id = r.pathInt(1);
        if (!ints(user, key).contains(id)) throw new ApiError(404, "Not followed.");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    private Object follow(Req r, String key) {
        JsonObject user = r.requireUser();
        JsonElement idElement = r.bodyObject().get("id");
        if (idElement == null || idElement.isJsonNull()) throw new ApiError(400, "\"id\" is required.");
        int id = idElement.getAsInt();
        boolean exists = key.equals("followed_organisers") ? d.organisers.containsKey(id) : d.venues.containsKey(id);
        if (!exists) throw notFound();
        if (ints(user, key).contains(id)) throw new ApiError(409, "Already followed.");
        user.getAsJsonArray(key).add(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return new Reply(201, o);
    }

    private Object unfollow(Req r, String key) {
        JsonObject user = r.requireUser();
        int id = r.qInt("id", -1);
        JsonArray list = user.getAsJsonArray(key);
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getAsInt() == id) {
                it.remove();
                return ok("Unfollowed.");
            }
        }
        throw new ApiError(404, "Not followed.");
    }

    // ---------------------------------------------------------------- credit, payments, devices

    /** A code adds its credit once per user, to the user's balance in its currency. */
    private Object redeemCredit(Req r) {
        JsonObject user = r.requireUser();
        String code = text(r.bodyObject(), "credit_code");
        JsonObject found = null;
        for (JsonObject c : d.creditCodes) if (code != null && str(c, "code").equalsIgnoreCase(code.trim())) found = c;
        if (found == null) throw new ApiError(404, "This credit code is not valid.");
        String key = id(user) + ":" + str(found, "code");
        if (!d.redeemed.add(key)) throw new ApiError(400, "You have already redeemed this code.");
        JsonArray credit = user.getAsJsonArray("credit");
        JsonObject balance = null;
        for (JsonElement e : credit) if (str(e.getAsJsonObject(), "currency").equals(str(found, "currency"))) balance = e.getAsJsonObject();
        if (balance == null) {
            balance = new JsonObject();
            balance.addProperty("amount", 0.0);
            balance.addProperty("currency", str(found, "currency"));
            credit.add(balance);
        }
        balance.addProperty("amount", num(balance, "amount") + num(found, "amount"));
        JsonObject out = new JsonObject();
        out.addProperty("amount", num(found, "amount"));
        out.addProperty("currency", str(found, "currency"));
        return new Reply(201, out);
    }

    private Object credit(Req r) {
        JsonObject o = new JsonObject();
        o.add("data", r.requireUser().get("credit").deepCopy());
        return o;
    }

    /**
     * Nothing here calls Stripe. The key's id and secret are random tokens, and the customer id is
     * built from the user's id. Stripe issues ephemeral keys and customer ids itself, so its API
     * would not recognise this secret.
     */
    private Object ephemeralKey(Req r) {
        JsonObject user = r.requireUser();
        if (text(r.bodyObject(), "stripe_version") == null) throw new ApiError(400, "\"stripe_version\" is required.");
        JsonObject customer = new JsonObject();
        customer.addProperty("id", "cus_stub" + id(user));
        customer.addProperty("type", "customer");
        JsonArray objects = new JsonArray();
        objects.add(customer);
        JsonObject o = new JsonObject();
        o.addProperty("id", "ephkey_" + d.randomToken(12));
        o.addProperty("object", "ephemeral_key");
        o.add("associated_objects", objects);
        o.addProperty("created", now());
        o.addProperty("expires", now() + 3600);
        o.addProperty("livemode", false);
        o.addProperty("secret", "ek_test_" + d.randomToken(16));
        return o;
    }

    private Object checkIn(Req r) {
        JsonObject user = r.user();
        JsonObject body = r.bodyObject();
        JsonObject device = new JsonObject();
        device.addProperty("uuid", r.path(1));
        device.addProperty("name", text(body, "name"));
        JsonObject fcm = body.has("fcm_device") && body.get("fcm_device").isJsonObject() ? body.getAsJsonObject("fcm_device") : null;
        device.addProperty("registration_id", fcm == null ? null : text(fcm, "registration_id"));
        device.add("location", body.has("location") ? body.get("location") : JsonNull.INSTANCE);
        device.add("user_id", user == null ? JsonNull.INSTANCE : user.get("id"));
        device.addProperty("checked_in_at", now());
        d.devices.put(r.path(1), device);
        return device;
    }

    // ---------------------------------------------------------------- GDPR

    private Object gdprList(Req r) {
        JsonObject user = r.requireUser();
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : d.consents.values()) {
            if (c.get("user").getAsInt() != id(user)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", id(c));
            o.addProperty("formatted_template", str(c, "text"));
            o.add("sales_account", d.promoterJson(d.organisers.get(c.get("organiser").getAsInt()), user));
            out.add(o);
        }
        return r.page(out, "data", 25);
    }

    private Object deleteConsent(Req r) {
        JsonObject user = r.requireUser();
        JsonObject c = d.consents.get(r.pathInt(1));
        if (c == null || c.get("user").getAsInt() != id(user)) throw notFound();
        d.consents.remove(id(c));
        return ok("Consent withdrawn.");
    }

    /**
     * Records the user's answers to a ticket type's consent items ([GdprBody]); an agreed item
     * becomes one of the user's consents, a refused one withdraws it.
     */
    private Object gdprResponses(Req r) {
        JsonObject user = r.requireUser();
        JsonObject ticket = d.ticketTypes.get(r.pathInt(1));
        if (ticket == null) throw new ApiError(404, "Ticket type not found.");
        JsonObject event = d.events.get(ticket.get("_event").getAsInt());
        JsonArray answers = r.bodyArray();
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement a : answers) {
            JsonObject answer = a.getAsJsonObject();
            JsonObject item = null;
            if (ticket.has("gdpr")) for (JsonElement g : ticket.getAsJsonArray("gdpr")) {
                if (answer.has("gdpr_id") && !answer.get("gdpr_id").isJsonNull()
                        && id(g.getAsJsonObject()) == answer.get("gdpr_id").getAsInt()) item = g.getAsJsonObject();
            }
            if (item == null) throw new ApiError(400, "Unknown consent item for this ticket type.");
            if (bool(item, "required") && !bool(answer, "agreed")) throw new ApiError(400, "This consent is required.");
            items.add(item);
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i);
            boolean agreed = bool(answers.get(i).getAsJsonObject(), "agreed");
            JsonObject response = new JsonObject();
            response.addProperty("gdpr_id", id(item));
            response.addProperty("ticket_type", id(ticket));
            response.addProperty("agreed", agreed);
            response.addProperty("user", id(user));
            d.gdprResponses.add(response);
            d.consents.values().removeIf(c -> c.get("user").getAsInt() == id(user)
                    && c.has("gdpr_id") && c.get("gdpr_id").getAsInt() == id(item));
            if (agreed) {
                JsonObject consent = new JsonObject();
                consent.addProperty("id", d.newId());
                consent.addProperty("user", id(user));
                consent.addProperty("organiser", event.get("organiser").getAsInt());
                consent.addProperty("gdpr_id", id(item));
                consent.addProperty("text", str(item, "formatted_template"));
                d.consents.put(id(consent), consent);
            }
            JsonObject echo = response.deepCopy();
            echo.remove("user");
            out.add(echo);
        }
        return new Reply(201, out);
    }

    // ---------------------------------------------------------------- waiting list (v3)

    private Object waitingListState(Req r) {
        JsonObject user = r.requireUser();
        JsonObject event = eventById(r);
        if (!d.waitingLists.getOrDefault(id(event), Set.of()).contains(id(user))) {
            throw new ApiError(404, "You are not on the waiting list.");
        }
        return waiting(event);
    }

    private static JsonObject waiting(JsonObject event) {
        JsonObject o = new JsonObject();
        o.addProperty("event_id", id(event));
        o.addProperty("status", "waiting");
        return o;
    }

    private Object joinWaitingList(Req r) {
        JsonObject user = r.requireUser();
        JsonObject event = eventById(r);
        if (!bool(event, "waiting_list") || !StubData.isUpcoming(event)) {
            throw new ApiError(400, "This event has no waiting list.");
        }
        if (!d.waitingLists.computeIfAbsent(id(event), k -> new LinkedHashSet<>()).add(id(user))) {
            throw new ApiError(409, "You are already on the waiting list.");
        }
        return new Reply(201, waiting(event));
    }

    private Object leaveWaitingList(Req r) {
        JsonObject user = r.requireUser();
        JsonObject event = eventById(r);
        if (!d.waitingLists.getOrDefault(id(event), new LinkedHashSet<>()).remove(id(user))) {
            throw new ApiError(404, "You are not on the waiting list.");
        }
        return ok("You have left the waiting list.");
    }

    // ---------------------------------------------------------------- search (v3)

    private boolean nearby(JsonObject event, Double lat, Double lon) {
        JsonObject venue = d.venueOf(event);
        return lat == null || lon == null || bool(venue, "online")
                || StubData.km(lat, lon, num(venue, "latitude"), num(venue, "longitude")) <= StubData.NEARBY_KM;
    }

    private JsonObject v3Page(Req r, List<JsonObject> events, JsonObject user, Double lat, Double lon) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject e : events) out.add(d.eventV3Json(e, user, lat, lon));
        return r.page(out, "results", 20);
    }

    /**
     * Home feed lists near the given position (online events everywhere): this week (starting in
     * the next 7 days), online, free, popular (most popular first) and recommended (events of
     * followed organisers and venues first, then the data file's picks).
     */
    private Object browse(Req r, String kind) {
        JsonObject user = r.user();
        Double lat = r.qDouble("lat", "latitude");
        Double lon = r.qDouble("lon", "longitude");
        List<JsonObject> list = upcoming(e -> nearby(e, lat, lon));
        switch (kind) {
            case "this-week":
                list.removeIf(e -> e.get("_open").getAsLong() > now() + 7 * 86400);
                break;
            case "online":
                list.removeIf(e -> !bool(d.venueOf(e), "online"));
                break;
            case "free":
                list.removeIf(e -> !d.isFree(e));
                break;
            case "popular":
                list.sort(Comparator.comparingDouble(e -> -num(e, "popularity")));
                break;
            default: {
                Predicate<JsonObject> followed = e -> StubData.follows(user, "followed_organisers", e.get("organiser").getAsInt())
                        || StubData.follows(user, "followed_venues", e.get("venue").getAsInt());
                list.removeIf(e -> !followed.test(e) && !bool(e, "recommended"));
                list.sort(Comparator.comparing(e -> !followed.test(e)));
            }
        }
        return v3Page(r, list, user, lat, lon);
    }

    private static LocalDate date(String text, String name) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "\"" + name + "\" must be a date (yyyy-MM-dd).");
        }
    }

    /** "lat1,lon1,lat2,lon2" (two opposite corners); null when absent. */
    private static double[] box(String text) {
        if (text == null) return null;
        String[] parts = text.split(",");
        if (parts.length != 4) throw new ApiError(400, "\"bounding_box\" must be lat,lon,lat,lon.");
        double[] v = new double[4];
        try {
            for (int i = 0; i < 4; i++) v[i] = Double.parseDouble(parts[i].trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "\"bounding_box\" must be lat,lon,lat,lon.");
        }
        return new double[]{Math.min(v[0], v[2]), Math.max(v[0], v[2]), Math.min(v[1], v[3]), Math.max(v[1], v[3])};
    }

    private static boolean inBox(JsonObject venue, double[] box) {
        return !bool(venue, "online") && num(venue, "latitude") >= box[0] && num(venue, "latitude") <= box[1]
                && num(venue, "longitude") >= box[2] && num(venue, "longitude") <= box[3];
    }

    private static boolean matches(String query, String... fields) {
        if (query == null || query.isBlank()) return true;
        String q = query.trim().toLowerCase(Locale.UK);
        for (String f : fields) if (f != null && f.toLowerCase(Locale.UK).contains(q)) return true;
        return false;
    }

    private boolean eventMatches(JsonObject e, String query) {
        JsonObject venue = d.venueOf(e);
        return matches(query, str(e, "name"), str(venue, "name"), str(venue, "city"), str(d.organiserOf(e), "name"));
    }

    private List<Integer> categoryIds(Req r) {
        List<Integer> ids = new ArrayList<>();
        for (String s : r.qs("category_id")) {
            try {
                ids.add(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "\"category_id\" must be a whole number.");
            }
        }
        return ids;
    }

    private Object searchEvents(Req r) {
        JsonObject user = r.user();
        String query = r.q("query");
        Double lat = r.qDouble("lat");
        Double lon = r.qDouble("lon");
        LocalDate from = r.q("from_date") == null ? null : date(r.q("from_date"), "from_date");
        LocalDate to = r.q("to_date") == null ? null : date(r.q("to_date"), "to_date");
        List<LocalDate> dates = new ArrayList<>();
        for (String s : r.qs("date")) dates.add(date(s, "date"));
        boolean soldOut = !"false".equalsIgnoreCase(r.q("sold_out"));
        List<Integer> categories = categoryIds(r);
        double[] box = box(r.q("bounding_box"));
        Integer venueId = r.q("venue_id") == null ? null : r.qInt("venue_id", 0);
        String ordering = r.q("ordering") == null ? "date" : r.q("ordering");
        List<JsonObject> list = upcoming(e -> {
            LocalDate day = d.localDate(e);
            return eventMatches(e, query)
                    && (box != null ? inBox(d.venueOf(e), box) : nearby(e, lat, lon))
                    && (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to))
                    && (dates.isEmpty() || dates.contains(day))
                    && (soldOut || !d.isSoldOut(e))
                    && (categories.isEmpty() || ints(e, "categories").stream().anyMatch(categories::contains))
                    && (venueId == null || e.get("venue").getAsInt() == venueId);
        });
        switch (ordering) {
            case "date":
                break;
            case "distance":
                if (lat != null && lon != null) {
                    list.sort(Comparator.comparingDouble(e -> bool(d.venueOf(e), "online") ? Double.MAX_VALUE
                            : StubData.km(lat, lon, num(d.venueOf(e), "latitude"), num(d.venueOf(e), "longitude"))));
                }
                break;
            case "cheapest_ticket_price":
                // events with no tickets on sale yet come last
                list.sort(Comparator.comparingDouble(e -> d.cheapestTicket(e) == null ? Double.MAX_VALUE
                        : StubData.effectivePrice(d.cheapestTicket(e))));
                break;
            default:
                throw new ApiError(400, "\"ordering\" must be date, distance or cheapest_ticket_price.");
        }
        return v3Page(r, list, user, lat, lon);
    }

    /** [VenueMap]: venues inside the box with an event on one of the dates. */
    private Object venuePins(Req r) {
        r.user();
        double[] box = box(r.q("bounding_box"));
        List<LocalDate> dates = new ArrayList<>();
        for (String s : r.qs("date")) dates.add(date(s, "date"));
        JsonArray out = new JsonArray();
        for (JsonObject v : d.venues.values()) {
            if (bool(v, "online") || (box != null && !inBox(v, box))) continue;
            boolean hasEvent = d.upcomingAt(v).stream().anyMatch(e -> dates.isEmpty() || dates.contains(d.localDate(e)));
            if (!hasEvent) continue;
            JsonObject location = new JsonObject();
            location.addProperty("lat", num(v, "latitude"));
            location.addProperty("lon", num(v, "longitude"));
            JsonObject pin = new JsonObject();
            pin.addProperty("id", id(v));
            pin.addProperty("name", str(v, "name"));
            pin.add("location", location);
            out.add(pin);
        }
        return out;
    }

    /** The Search model: up to 5 each of matching events, organisers and venues. */
    private Object autosuggest(Req r) {
        JsonObject user = r.user();
        String query = r.q("query");
        JsonArray events = new JsonArray();
        JsonArray organisers = new JsonArray();
        JsonArray venues = new JsonArray();
        if (query != null && !query.isBlank()) {
            for (JsonObject e : upcoming(e -> eventMatches(e, query))) {
                if (events.size() < 5) events.add(d.eventV3Json(e, user, null, null));
            }
            for (JsonObject o : d.organisers.values()) {
                if (organisers.size() < 5 && matches(query, str(o, "name"))) organisers.add(d.promoterJson(o, user));
            }
            for (JsonObject v : d.venues.values()) {
                if (venues.size() < 5 && !bool(v, "online") && matches(query, str(v, "name"), str(v, "city"), str(v, "area"))) {
                    venues.add(d.venueJson(v, user, null, null));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("events", events);
        o.add("organisers", organisers);
        o.add("venues", venues);
        return o;
    }

    private Object searchOrganisers(Req r) {
        JsonObject user = r.user();
        String query = r.q("query");
        List<Integer> categories = categoryIds(r);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : d.organisers.values()) {
            if (matches(query, str(o, "name"))
                    && (categories.isEmpty() || ints(o, "categories").stream().anyMatch(categories::contains))) {
                out.add(d.promoterJson(o, user));
            }
        }
        return r.page(out, "results", 20);
    }

    /** Venues matching the query, nearest first when a position is given, else by name. */
    private Object searchVenues(Req r) {
        JsonObject user = r.user();
        String query = r.q("query");
        Double lat = r.qDouble("lat");
        Double lon = r.qDouble("lon");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : d.venues.values()) {
            if (!bool(v, "online") && matches(query, str(v, "name"), str(v, "city"), str(v, "area"))) list.add(v);
        }
        if (lat != null && lon != null) {
            list.sort(Comparator.comparingDouble(v -> StubData.km(lat, lon, num(v, "latitude"), num(v, "longitude"))));
        } else {
            list.sort(Comparator.comparing(v -> str(v, "name")));
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject v : list) out.add(d.venueJson(v, user, lat, lon));
        return r.page(out, "results", 20);
    }
}
