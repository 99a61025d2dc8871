package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubData.str;

/**
 * The CMS ("cms/api/v2/", as RestPrismicAPI calls it), the banner server ("banner/", as the banner
 * library's ApiClient calls it), placeholder images ("img/<name>.png") for the data's image
 * URLs, and the additional-questions forms of bookings ("questions/<ref>?token=...", the
 * additional_questions_url the app opens in a web view).
 */
final class SideRoutes {

    private static final Pattern PREDICATE = Pattern.compile("at\\(\\s*document\\.(type|id)\\s*,\\s*\"([^\"]*)\"\\s*\\)");

    private final StubData d;

    private SideRoutes(StubData d) {
        this.d = d;
    }

    static void register(StubServer s, StubData d) {
        SideRoutes a = new SideRoutes(d);
        s.route("GET", "cms/api/v2", a::masterRef);
        s.route("GET", "cms/api/v2/documents/search", a::documents);
        s.route("GET", "banner/banners/([^/]+)(/.*)?", a::banners);
        s.route("POST", "banner/errors/([^/]+)(/.*)?", a::bannerError);
        s.route("GET", "img/([A-Za-z0-9_-]+)\\.png", a::image);
        s.route("GET", "questions/([^/]+)", a::questionsForm);
        s.route("POST", "questions/([^/]+)", a::answerQuestions);
    }

    // ---------------------------------------------------------------- CMS

    /** PrismicMaster: the refs, the first being the master ref. */
    private Object masterRef(Req r) {
        JsonObject ref = new JsonObject();
        ref.addProperty("id", "master");
        ref.addProperty("ref", str(d.cms, "master_ref"));
        ref.addProperty("label", "Master");
        ref.addProperty("isMasterRef", true);
        JsonArray refs = new JsonArray();
        refs.add(ref);
        JsonObject o = new JsonObject();
        o.add("refs", refs);
        return o;
    }

    /**
     * PrismicFeaturedItem: the documents of the master ref matching every at(document.type|id,"x")
     * predicate of q, in the language asked for ("*" for all).
     */
    private Object documents(Req r) {
        if (!str(d.cms, "master_ref").equals(r.q("ref"))) throw new ApiError(404, "Ref not found.");
        String q = r.q("q");
        List<String[]> predicates = new ArrayList<>();
        if (q != null) {
            Matcher m = PREDICATE.matcher(q);
            while (m.find()) predicates.add(new String[]{m.group(1), m.group(2)});
            // Only at(document.type, "x") and at(document.id, "x") predicates are read, so any
            // other predicate the Prismic API accepts, such as any or fulltext, makes this stub
            // answer 400 instead of filtering.
            String rest = PREDICATE.matcher(q).replaceAll("").replaceAll("[\\[\\]\\s]", "");
            if (!rest.isEmpty()) throw new ApiError(400, "Unsupported predicate in q: " + q);
        }
        String lang = r.q("lang");
        JsonArray results = new JsonArray();
        for (JsonElement e : d.cms.getAsJsonArray("documents")) {
            JsonObject doc = e.getAsJsonObject();
            boolean match = lang == null || lang.equals("*") || lang.equals(str(doc, "lang"));
            for (String[] p : predicates) match &= p[1].equals(str(doc, p[0]));
            if (match) results.add(doc);
        }
        JsonObject o = new JsonObject();
        // Paging is fixed in this stub: every match comes back on page 1 and the page and pageSize
        // parameters are ignored, whereas the Prismic API returns pageSize results per page, 20 by
        // default.
        o.addProperty("page", 1);
        o.addProperty("results_per_page", 20);
        o.addProperty("results_size", results.size());
        o.addProperty("total_results_size", results.size());
        o.addProperty("total_pages", 1);
        o.add("next_page", null);
        o.add("prev_page", null);
        o.add("results", results);
        return o;
    }

    // ---------------------------------------------------------------- banners

    private void knownHash(Req r) {
        if (!d.loyaltyHashes.containsKey(r.path(1))) throw new ApiError(404, "Unknown hash.");
    }

    /** BannersListResponse: the banners, less those whose keywords the request does not name. */
    private Object banners(Req r) {
        knownHash(r);
        List<String> keywords = r.q("keywords") == null ? List.of()
                : Arrays.asList(r.q("keywords").toLowerCase().split("[,\\s]+"));
        JsonArray out = new JsonArray();
        for (JsonElement e : d.banners) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            JsonArray wanted = banner.has("keywords") ? banner.remove("keywords").getAsJsonArray() : new JsonArray();
            boolean match = wanted.size() == 0;
            for (JsonElement k : wanted) match |= keywords.contains(k.getAsString().toLowerCase());
            if (match) out.add(banner);
        }
        JsonObject o = new JsonObject();
        o.add("banners", out);
        return o;
    }

    private Object bannerError(Req r) {
        knownHash(r);
        JsonObject report = r.bodyObject();
        report.addProperty("hash", r.path(1));
        report.addProperty("parameters", r.path(2));
        d.bannerErrors.add(report);
        JsonObject o = new JsonObject();
        o.addProperty("status", "received");
        return new Reply(201, o);
    }

    // ---------------------------------------------------------------- additional questions

    /** The booking whose form this is; the "token" query parameter must be its holder's. */
    private JsonObject questionsBooking(Req r) {
        JsonObject b = d.bookings.get(r.path(1));
        JsonObject user = r.q("token") == null ? null : d.userByToken(r.q("token"));
        if (b == null || !StubData.bool(b, "questions") || user == null
                || b.get("user").getAsInt() != StubData.id(user)) {
            throw new ApiError(404, "Not found.");
        }
        return b;
    }

    private static Reply html(String body) {
        String page = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + body + "</body></html>";
        return new Reply(page.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private Object questionsForm(Req r) {
        JsonObject b = questionsBooking(r);
        return html("<form method=\"post\"><p>Anything we should know for " + str(b, "reference_id")
                + "?</p><input name=\"answer\"><button>Send</button></form>");
    }

    /**
     * Answering marks the booking's questions answered; the page then goes on to its own address
     * with complete=true, which tells the app's form screen it is done.
     */
    private Object answerQuestions(Req r) {
        JsonObject b = questionsBooking(r);
        b.addProperty("questions_answered", true);
        return html("<script>location.href = location.href + '&complete=true';</script>");
    }

    // ---------------------------------------------------------------- images

    /** A 640x360 PNG in one colour taken from the name. */
    private Object image(Req r) throws IOException {
        int rgb = r.path(1).hashCode() & 0x7f7f7f | 0x303030;
        BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 360; y++) {
            for (int x = 0; x < 640; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(out.toByteArray(), "image/png");
    }
}
