package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's in-memory state, seeded from stubserver/data.json, and the builders of the
 * JSON shapes the app's models read (names as in their @SerializedName). Event times in the data
 * file are days from today plus a start time, so lists filtered by date never go stale.
 * Fields of the data file's objects that start with "_" are computed here and never sent.
 */
final class StubData {

    static final double NEARBY_KM = 100;

    final JsonObject config;
    final JsonArray eventCategories;
    final JsonArray organiserCategories;
    final Map<Integer, JsonObject> organisers = new LinkedHashMap<>();
    final Map<Integer, JsonObject> venues = new LinkedHashMap<>();
    final Map<Integer, JsonObject> events = new LinkedHashMap<>();
    final Map<Integer, JsonObject> ticketTypes = new LinkedHashMap<>();
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> facebookIdentities = new ArrayList<>();
    final Map<String, JsonObject> bookings = new LinkedHashMap<>();
    final Map<String, JsonObject> guestlists = new LinkedHashMap<>();
    final Map<String, JsonObject> transfers = new LinkedHashMap<>();
    final List<JsonObject> creditCodes = new ArrayList<>();
    final Set<String> redeemed = new HashSet<>();
    final Map<Integer, JsonObject> consents = new LinkedHashMap<>();
    final List<JsonObject> gdprResponses = new ArrayList<>();
    final Map<Integer, Set<Integer>> waitingLists = new LinkedHashMap<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    final Map<String, String[]> loyaltyHashes = new LinkedHashMap<>();
    final Set<String> passwordResets = new HashSet<>();
    final JsonObject cms;
    final JsonArray banners;
    final List<JsonObject> bannerErrors = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private int nextId = 100000;

    private StubData(JsonObject root) {
        config = root.getAsJsonObject("config");
        eventCategories = root.getAsJsonArray("event_categories");
        organiserCategories = root.getAsJsonArray("organiser_categories");
        for (JsonElement e : root.getAsJsonArray("organisers")) put(organisers, e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("venues")) put(venues, e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            put(events, event);
            setTimes(event);
            for (JsonElement t : event.getAsJsonArray("tickets")) {
                t.getAsJsonObject().addProperty("_event", id(event));
                put(ticketTypes, t.getAsJsonObject());
            }
        }
        for (JsonElement e : root.getAsJsonArray("users")) put(users, e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("facebook_identities")) facebookIdentities.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            bookings.put(str(b, "reference_id"), b);
        }
        for (JsonElement e : root.getAsJsonArray("guestlists")) {
            JsonObject g = e.getAsJsonObject();
            guestlists.put(str(g, "id"), g);
        }
        for (JsonElement e : root.getAsJsonArray("transfers")) {
            JsonObject t = e.getAsJsonObject();
            transfers.put(str(t, "code"), t);
        }
        for (JsonElement e : root.getAsJsonArray("credit_codes")) creditCodes.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("gdpr_consents")) put(consents, e.getAsJsonObject());
        cms = root.getAsJsonObject("cms");
        banners = root.getAsJsonArray("banners");
    }

    static StubData load() throws IOException {
        InputStream in = StubData.class.getResourceAsStream("/stubserver/data.json");
        if (in == null) throw new IOException("stubserver/data.json is not on the class path");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new StubData(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    private static void put(Map<Integer, JsonObject> map, JsonObject o) {
        map.put(id(o), o);
    }

    /** Open and close times from "day" (days from today), "start" (HH:mm) and "hours". */
    private void setTimes(JsonObject event) {
        ZoneId zone = ZoneId.of(str(venues.get(event.get("venue").getAsInt()), "timezone"));
        ZonedDateTime open = LocalDate.now(zone).plusDays(event.get("day").getAsLong())
                .atTime(LocalTime.parse(str(event, "start"))).atZone(zone);
        ZonedDateTime close = open.plusMinutes(Math.round(event.get("hours").getAsDouble() * 60));
        event.addProperty("_open", open.toEpochSecond());
        event.addProperty("_close", close.toEpochSecond());
    }

    // ---------------------------------------------------------------- small helpers

    static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static List<Integer> ints(JsonObject o, String key) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) out.add(i.getAsInt());
        return out;
    }

    static JsonArray intArray(List<Integer> values) {
        JsonArray a = new JsonArray();
        for (Integer v : values) a.add(v);
        return a;
    }

    static long now() {
        return Instant.now().getEpochSecond();
    }

    int newId() {
        return ++nextId;
    }

    String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- users

    JsonObject userByToken(String token) {
        for (JsonObject u : users.values()) if (token.equals(str(u, "auth_token"))) return u;
        return null;
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) {
            if (email != null && email.trim().equalsIgnoreCase(str(u, "email"))) return u;
        }
        return null;
    }

    static String fullName(JsonObject user) {
        return (str(user, "first_name") + " " + str(user, "last_name")).trim();
    }

    /** The User model: first_name, last_name, email, id, user_profile, social_auth; no password. */
    JsonObject userJson(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(u));
        o.addProperty("first_name", str(u, "first_name"));
        o.addProperty("last_name", str(u, "last_name"));
        o.addProperty("email", str(u, "email"));
        o.add("user_profile", u.getAsJsonObject("user_profile").deepCopy());
        if (u.has("facebook_id")) {
            JsonObject facebook = new JsonObject();
            facebook.addProperty("id", str(u, "facebook_id"));
            facebook.addProperty("token", str(u, "facebook_token"));
            JsonObject social = new JsonObject();
            social.add("facebook", facebook);
            o.add("social_auth", social);
        }
        return o;
    }

    /** A new user with a fresh token; the profile keeps what was sent over the defaults. */
    JsonObject createUser(String first, String last, String email, String password, JsonObject profile) {
        JsonObject p = new JsonObject();
        p.add("date_of_birth", JsonNull.INSTANCE);
        p.add("sex", JsonNull.INSTANCE);
        for (String flag : new String[]{"pref_email_newsletter", "pref_email_marketing", "pref_push_notification",
                "organiser_pref_email_newsletter", "pref_careers_contact", "gdpr_compliant", "has_selected_hub"}) {
            p.addProperty(flag, false);
        }
        p.addProperty("isNotificationEnabled", true);
        p.add("mobile_number", JsonNull.INSTANCE);
        p.add("sex_other", JsonNull.INSTANCE);
        p.add("followed_organiser_notification_delivery_types", new JsonArray());
        if (profile != null) for (Map.Entry<String, JsonElement> e : profile.entrySet()) p.add(e.getKey(), e.getValue());
        JsonObject u = new JsonObject();
        u.addProperty("id", newId());
        u.addProperty("email", email.trim());
        u.addProperty("password", password);
        u.addProperty("first_name", first.trim());
        u.addProperty("last_name", last.trim());
        u.addProperty("auth_token", randomToken(20));
        u.add("user_profile", p);
        u.add("credit", new JsonArray());
        u.add("followed_organisers", new JsonArray());
        u.add("followed_venues", new JsonArray());
        users.put(id(u), u);
        return u;
    }

    // ---------------------------------------------------------------- organisers and venues

    JsonObject organiserOf(JsonObject event) {
        return organisers.get(event.get("organiser").getAsInt());
    }

    JsonObject venueOf(JsonObject event) {
        return venues.get(event.get("venue").getAsInt());
    }

    static boolean follows(JsonObject user, String key, int id) {
        return user != null && ints(user, key).contains(id);
    }

    /** Metadata of an organiser page (Metadata model, organiser_* names). */
    JsonObject organiserMetadata(JsonObject org) {
        JsonObject m = new JsonObject();
        m.addProperty("organiser_id", id(org));
        m.addProperty("organiser", str(org, "name"));
        m.addProperty("organiser_description", str(org, "description"));
        m.addProperty("organiser_logo_url", str(org, "image"));
        JsonObject socials = org.getAsJsonObject("socials");
        for (String s : new String[]{"website", "facebook", "instagram", "twitter", "tiktok", "snapchat"}) {
            m.addProperty("organiser_" + s + "_url", socials == null ? null : str(socials, s));
        }
        m.addProperty("organiser_favourite_url", "{base}api/v2/app/favourite/salesaccount/" + id(org));
        return m;
    }

    /** The Promoter model. */
    JsonObject promoterJson(JsonObject org, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(org));
        o.addProperty("name", str(org, "name"));
        o.addProperty("description", str(org, "description"));
        o.addProperty("image", str(org, "image"));
        o.addProperty("image_url", str(org, "image"));
        o.addProperty("logo", str(org, "image"));
        o.addProperty("isFavorite", follows(user, "followed_organisers", id(org)));
        o.add("socials", organiserMetadata(org));
        return o;
    }

    List<JsonObject> upcomingAt(JsonObject venue) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : events.values()) {
            if (e.get("venue").getAsInt() == id(venue) && isUpcoming(e)) out.add(e);
        }
        out.sort((a, b) -> Long.compare(a.get("_open").getAsLong(), b.get("_open").getAsLong()));
        return out;
    }

    /** The Venue model as lists and events carry it; distance in km when a position is known. */
    JsonObject venueJson(JsonObject v, JsonObject user, Double lat, Double lon) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(v));
        for (String key : new String[]{"name", "address", "area", "city", "country", "postcode", "description", "timezone"}) {
            o.addProperty(key, str(v, key));
        }
        boolean online = bool(v, "online");
        o.addProperty("online", online);
        o.addProperty("latitude", num(v, "latitude"));
        o.addProperty("longitude", num(v, "longitude"));
        if (!online) {
            JsonObject location = new JsonObject();
            location.addProperty("lat", num(v, "latitude"));
            location.addProperty("lon", num(v, "longitude"));
            o.add("location", location);
        }
        o.addProperty("image", str(v, "image"));
        o.addProperty("image_url", str(v, "image"));
        o.addProperty("logo", str(v, "image"));
        o.addProperty("is_favorite", follows(user, "followed_venues", id(v)));
        if (lat != null && lon != null && !online) {
            o.addProperty("distance", String.format(java.util.Locale.UK, "%.1f",
                    km(lat, lon, num(v, "latitude"), num(v, "longitude"))));
        }
        List<JsonObject> upcoming = upcomingAt(v);
        o.addProperty("number_of_events", upcoming.size());
        if (!upcoming.isEmpty()) {
            JsonObject first = upcoming.get(0);
            JsonObject next = new JsonObject();
            next.addProperty("id", id(first));
            next.addProperty("name", str(first, "name"));
            next.addProperty("last_entry", lastEntry(first));
            next.addProperty("timezone", str(v, "timezone"));
            o.add("next_event", next);
        }
        return o;
    }

    JsonObject venueMetadata(JsonObject v) {
        JsonObject m = new JsonObject();
        m.addProperty("venue_id", id(v));
        m.addProperty("venue", str(v, "name"));
        m.addProperty("venue_logo_url", str(v, "image"));
        m.addProperty("venue_favourite_url", "{base}api/v2/app/favourite/venue/" + id(v));
        return m;
    }

    // ---------------------------------------------------------------- events

    static boolean isUpcoming(JsonObject event) {
        return event.get("_close").getAsLong() >= now();
    }

    static long lastEntry(JsonObject event) {
        return event.get("_close").getAsLong() - 3600;
    }

    /** All tickets sold out; an event with no tickets yet is not on sale, not sold out. */
    boolean isSoldOut(JsonObject event) {
        if (event.getAsJsonArray("tickets").size() == 0) return false;
        for (JsonElement t : event.getAsJsonArray("tickets")) {
            if (!bool(t.getAsJsonObject(), "sold_out")) return false;
        }
        return true;
    }

    static double effectivePrice(JsonObject ticket) {
        return num(ticket, "price") + (bool(ticket, "absorb_booking_fee") ? 0 : num(ticket, "booking_fee"));
    }

    /** The cheapest ticket still on sale, else the cheapest of all. */
    JsonObject cheapestTicket(JsonObject event) {
        JsonObject best = null;
        boolean bestOnSale = false;
        for (JsonElement e : event.getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            boolean onSale = !bool(t, "sold_out");
            if (best == null || (onSale && !bestOnSale)
                    || (onSale == bestOnSale && effectivePrice(t) < effectivePrice(best))) {
                best = t;
                bestOnSale = onSale;
            }
        }
        return best;
    }

    boolean isFree(JsonObject event) {
        JsonObject cheapest = cheapestTicket(event);
        return cheapest != null && effectivePrice(cheapest) == 0;
    }

    String isoTime(JsonObject event, long epochSecond) {
        ZoneId zone = ZoneId.of(str(venueOf(event), "timezone"));
        return ZonedDateTime.ofInstant(Instant.ofEpochSecond(epochSecond), zone).toOffsetDateTime()
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    LocalDate localDate(JsonObject event) {
        ZoneId zone = ZoneId.of(str(venueOf(event), "timezone"));
        return Instant.ofEpochSecond(event.get("_open").getAsLong()).atZone(zone).toLocalDate();
    }

    /** The Gdpr model for a ticket type's consent item. */
    JsonObject gdprJson(JsonObject item, JsonObject ticket, JsonObject event) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id(item));
        g.addProperty("is_user_input_required", true);
        g.addProperty("response_type", item.has("response_type") ? str(item, "response_type") : "checkbox");
        g.addProperty("event_id", id(event));
        g.addProperty("required", bool(item, "required"));
        g.addProperty("formatted_template", str(item, "formatted_template"));
        g.addProperty("sales_account_id", event.get("organiser").getAsInt());
        g.addProperty("ticket_type_id", id(ticket));
        JsonObject options = new JsonObject();
        options.addProperty("default_selection", item.has("default_selection") && bool(item, "default_selection"));
        options.addProperty("negative_text", item.has("negative_text") ? str(item, "negative_text") : "No");
        options.addProperty("affirmative_text", item.has("affirmative_text") ? str(item, "affirmative_text") : "Yes");
        g.add("response_type_options", options);
        return g;
    }

    /** The TicketType model: the data file's fields plus the computed ones. */
    JsonObject ticketJson(JsonObject t) {
        JsonObject event = events.get(t.get("_event").getAsInt());
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("gdpr")) o.add(e.getKey(), e.getValue().deepCopy());
        }
        for (String flag : new String[]{"absorb_booking_fee", "sold_out", "promo_code_required",
                "enforce_min_txn_block_size", "has_pre_checkout_additional_questions"}) {
            o.addProperty(flag, bool(t, flag));
        }
        o.addProperty("type", t.has("type") ? t.get("type").getAsInt() : 1);
        o.addProperty("expired", !isUpcoming(event));
        o.addProperty("not_yet_valid", false);
        double effective = effectivePrice(t);
        o.addProperty("effective_price", effective);
        o.addProperty("amount", String.format(java.util.Locale.UK, "%.2f", effective));
        o.addProperty("last_entry", lastEntry(event));
        JsonArray gdpr = new JsonArray();
        if (t.has("gdpr")) for (JsonElement g : t.getAsJsonArray("gdpr")) gdpr.add(gdprJson(g.getAsJsonObject(), t, event));
        o.add("gdpr", gdpr);
        return o;
    }

    private JsonObject image(String url) {
        JsonObject image = new JsonObject();
        image.addProperty("url", url);
        image.addProperty("width", 640);
        image.addProperty("height", 360);
        return image;
    }

    /** The Event model (api/v2): times in epoch seconds. */
    JsonObject eventJson(JsonObject e, JsonObject user, Double lat, Double lon) {
        JsonObject venue = venueOf(e);
        JsonObject org = organiserOf(e);
        JsonObject o = new JsonObject();
        o.addProperty("id", id(e));
        o.addProperty("name", str(e, "name"));
        o.addProperty("description", str(e, "description"));
        o.addProperty("is_waiting_list_opened", bool(e, "waiting_list"));
        o.add("entry_condition_list", e.has("entry_conditions") ? e.get("entry_conditions").deepCopy() : new JsonArray());
        o.add("venue", venueJson(venue, user, lat, lon));
        o.addProperty("timezone", str(venue, "timezone"));
        o.addProperty("open_time", e.get("_open").getAsLong());
        o.addProperty("close_time", e.get("_close").getAsLong());
        o.addProperty("last_entry", lastEntry(e));
        o.addProperty("event_image", str(e, "image"));
        JsonArray images = new JsonArray();
        images.add(str(e, "image"));
        o.add("event_images", images);
        o.add("event_image_no_crop", image(str(e, "image")));
        boolean timed = bool(e, "timed_entry");
        o.addProperty("is_timed_entry", timed);
        if (timed) {
            // Timed entry sells by slot: slots open from the start until last entry.
            o.addProperty("group_min_open_time", e.get("_open").getAsLong());
            o.addProperty("group_max_open_time", lastEntry(e));
            o.addProperty("group_max_close_time", e.get("_close").getAsLong());
            JsonObject slot = cheapestTicket(e);
            o.add("group_cheapest_ticket", slot == null || bool(slot, "sold_out") ? JsonNull.INSTANCE : ticketJson(slot));
        }
        o.addProperty("has_event_pass_options", false);
        o.addProperty("paypal_enabled", false);
        String share = "{base}event/" + str(e, "slug") + "-" + id(e);
        o.addProperty("rep_event_url", share);
        o.addProperty("share_url", share);
        JsonArray tickets = new JsonArray();
        for (JsonElement t : e.getAsJsonArray("tickets")) tickets.add(ticketJson(t.getAsJsonObject()));
        o.add("tickets", tickets);
        o.add("ticket_type_groups", new JsonArray());
        JsonObject cheapest = cheapestTicket(e);
        o.add("cheapest_ticket", cheapest == null ? JsonNull.INSTANCE : ticketJson(cheapest));
        o.addProperty("sold_out", isSoldOut(e));
        o.addProperty("group_is_sold_out", isSoldOut(e));
        JsonObject friends = new JsonObject();
        friends.add("background", JsonNull.INSTANCE);
        friends.addProperty("total", 0);
        o.add("friends", friends);
        JsonObject stripe = new JsonObject();
        stripe.addProperty("id", 1);
        stripe.addProperty("name", str(org, "name"));
        stripe.addProperty("public_key", str(config, "stripe_publishable_key"));
        JsonObject salesAccount = new JsonObject();
        salesAccount.addProperty("id", id(org));
        salesAccount.add("stripe_config", stripe);
        o.add("sales_account", salesAccount);
        o.add("label", e.has("label") ? e.get("label").deepCopy() : JsonNull.INSTANCE);
        o.add("promotions", new JsonArray());
        JsonArray promoters = new JsonArray();
        promoters.add(promoterJson(org, user));
        o.add("promoters", promoters);
        return o;
    }

    /** The EventV3 model (search/...): times as ISO-8601 with the venue's offset. */
    JsonObject eventV3Json(JsonObject e, JsonObject user, Double lat, Double lon) {
        JsonObject venue = venueOf(e);
        JsonObject o = new JsonObject();
        o.addProperty("id", id(e));
        o.addProperty("name", str(e, "name"));
        o.addProperty("opens_at", isoTime(e, e.get("_open").getAsLong()));
        o.addProperty("closes_at", isoTime(e, e.get("_close").getAsLong()));
        o.add("venue", venueJson(venue, user, lat, lon));
        o.addProperty("timezone", str(venue, "timezone"));
        o.addProperty("image_url", str(e, "image"));
        JsonObject cheapest = cheapestTicket(e);
        o.add("cheapest_ticket", cheapest == null ? JsonNull.INSTANCE : ticketJson(cheapest));
        o.addProperty("is_sold_out", isSoldOut(e));
        o.addProperty("group_is_sold_out", isSoldOut(e));
        boolean timed = bool(e, "timed_entry");
        o.addProperty("is_timed_entry", timed);
        if (timed) {
            o.addProperty("group_min_opens_at", isoTime(e, e.get("_open").getAsLong()));
            o.addProperty("group_max_opens_at", isoTime(e, lastEntry(e)));
            o.addProperty("group_max_closes_at", isoTime(e, e.get("_close").getAsLong()));
            o.add("group_cheapest_ticket", cheapest == null || bool(cheapest, "sold_out") ? JsonNull.INSTANCE : ticketJson(cheapest));
        }
        o.addProperty("is_online", bool(venue, "online"));
        return o;
    }

    // ---------------------------------------------------------------- bookings

    JsonObject guestlistOf(JsonObject booking) {
        String id = str(booking, "guestlist_id");
        return id == null ? null : guestlists.get(id);
    }

    /** A guestlist by its id or by the reference of the booking that holds it. */
    JsonObject findGuestlist(String idOrRef) {
        JsonObject g = guestlists.get(idOrRef);
        if (g == null && bookings.containsKey(idOrRef)) g = guestlistOf(bookings.get(idOrRef));
        return g;
    }

    JsonObject transferOf(JsonObject booking) {
        for (JsonObject t : transfers.values()) {
            if (str(booking, "reference_id").equals(str(t, "booking"))) return t;
        }
        return null;
    }

    long transferDeadline(JsonObject booking) {
        return events.get(booking.get("event").getAsInt()).get("_open").getAsLong();
    }

    boolean canTransfer(JsonObject booking) {
        return bool(booking, "transferable") && guestlistOf(booking) == null && now() <= transferDeadline(booking);
    }

    /** The UserTicket model. */
    JsonObject bookingJson(JsonObject b, JsonObject viewer) {
        JsonObject event = events.get(b.get("event").getAsInt());
        JsonObject ticket = ticketTypes.get(b.get("ticket_type").getAsInt());
        JsonObject owner = users.get(b.get("user").getAsInt());
        JsonObject guestlist = guestlistOf(b);
        JsonObject o = new JsonObject();
        o.addProperty("id", id(b));
        o.addProperty("reference_id", str(b, "reference_id"));
        int tickets = b.get("tickets").getAsInt();
        o.addProperty("number_of_tickets", tickets);
        o.addProperty("number_of_entries", guestlist != null ? guestlist.get("entries").getAsInt()
                : tickets * (ticket.has("entry_count") ? ticket.get("entry_count").getAsInt() : 1));
        o.add("ticket_type", ticketJson(ticket));
        o.addProperty("user_full_name", fullName(owner));
        o.addProperty("transfer_deadline", transferDeadline(b));
        o.addProperty("is_transferable", bool(b, "transferable") && guestlist == null);
        o.addProperty("is_owner", guestlist == null || str(b, "reference_id").equals(str(guestlist, "booking")));
        JsonArray attendees = new JsonArray();
        if (guestlist != null) {
            o.addProperty("guestlist_id", str(guestlist, "id"));
            for (JsonElement g : guestlist.getAsJsonArray("guests")) {
                JsonObject guest = g.getAsJsonObject();
                JsonObject a = new JsonObject();
                a.addProperty("id", id(guest));
                a.addProperty("user_id", guest.get("user").getAsInt());
                a.addProperty("user_full_name", fullName(users.get(guest.get("user").getAsInt())));
                attendees.add(a);
            }
        }
        o.add("guestlist", attendees);
        o.addProperty("statement_descriptor_reference", "STUB*" + str(b, "reference_id"));
        o.add("time_slot", JsonNull.INSTANCE);
        JsonObject transfer = transferOf(b);
        o.addProperty("transfer_url", transfer == null ? null : "{base}transfer-ticket/" + str(transfer, "code"));
        o.addProperty("has_ticket_protection", false);
        o.addProperty("det_barcode", str(b, "det_barcode"));
        o.add("sales_account", promoterJson(organiserOf(event), viewer));
        // A booking with "questions" has a form (SideRoutes) until it is answered there.
        boolean questions = bool(b, "questions");
        o.addProperty("additional_questions_answered", !questions || bool(b, "questions_answered"));
        o.addProperty("additional_questions_url", questions ? "{base}questions/" + str(b, "reference_id") : null);
        o.add("event", eventJson(event, viewer, null, null));
        return o;
    }

    JsonObject newBookingFrom(JsonObject source, int userId, int tickets) {
        JsonObject b = new JsonObject();
        int id = newId();
        b.addProperty("id", id);
        b.addProperty("reference_id", "BK-" + id);
        b.addProperty("user", userId);
        b.add("event", source.get("event"));
        b.add("ticket_type", source.get("ticket_type"));
        b.addProperty("tickets", tickets);
        b.addProperty("transferable", bool(source, "transferable"));
        bookings.put(str(b, "reference_id"), b);
        return b;
    }

    /** Whether the user has agreed to every required consent of a ticket type. */
    boolean hasRequiredConsents(JsonObject user, JsonObject ticket) {
        if (!ticket.has("gdpr")) return true;
        for (JsonElement g : ticket.getAsJsonArray("gdpr")) {
            JsonObject item = g.getAsJsonObject();
            if (!bool(item, "required")) continue;
            boolean agreed = false;
            for (JsonObject r : gdprResponses) {
                if (r.get("user").getAsInt() == id(user) && r.get("gdpr_id").getAsInt() == id(item)) {
                    agreed = bool(r, "agreed");
                }
            }
            if (!agreed) return false;
        }
        return true;
    }
}
