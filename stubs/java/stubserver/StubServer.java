package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's outside servers: the REST backend (RestAPI, "api/v2/..." and the v3
 * "search/..." and "events/..." paths, all at the root), the CMS (RestPrismicAPI, under "cms/") and
 * the loyalty-banner server (the banner library's ApiClient, under "banner/"). It listens on
 * 127.0.0.1 and keeps its data in memory, seeded from stubserver/data.json on the class path.
 *
 * Point the app at it with the system properties app.api.url = baseUrl(), app.cms.url =
 * baseUrl() + "cms/" and app.banner.url = baseUrl() + "banner/".
 */
public final class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    final StubData data;

    private StubServer(HttpServer server, StubData data) {
        this.server = server;
        this.data = data;
        AppRoutes.register(this, data);
        SideRoutes.register(this, data);
        server.createContext("/", this::dispatch);
    }

    /** Starts a server on the given port of 127.0.0.1; 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(http, StubData.load());
        http.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the REST base; the CMS and banner bases are below it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port);
        System.out.println("Stub server listening on " + stub.baseUrl());
        System.out.println("  -Dapp.api.url=" + stub.baseUrl()
                + " -Dapp.cms.url=" + stub.baseUrl() + "cms/"
                + " -Dapp.banner.url=" + stub.baseUrl() + "banner/");
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** Adds a route; the pattern matches the whole path without its leading and trailing "/". */
    void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            path = path.replaceAll("^/+", "").replaceAll("/+$", "");
            Route found = null;
            Matcher matcher = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (m.matches()) {
                    pathKnown = true;
                    if (route.method.equals(ex.getRequestMethod())) {
                        found = route;
                        matcher = m;
                        break;
                    }
                }
            }
            if (found == null) {
                throw pathKnown ? new ApiError(405, "Method \"" + ex.getRequestMethod() + "\" not allowed.")
                        : new ApiError(404, "Not found.");
            }
            Req req = new Req(ex, matcher, data);
            Object result;
            synchronized (data) {
                result = found.handler.handle(req);
            }
            reply = result instanceof Reply ? (Reply) result : new Reply(200, (JsonElement) result);
        } catch (ApiError e) {
            reply = new Reply(e.status, error(e.status, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, error(500, "Server error: " + e));
        }
        send(ex, reply);
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        byte[] bytes = reply.bytes;
        if (bytes == null) {
            String json = GSON.toJson(reply.json).replace("{base}", Req.base(ex));
            bytes = json.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The error body Utils.handleError and the presenters read: "code" and "message". */
    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    // ---------------------------------------------------------------- replies and errors

    static final class Reply {
        final int status;
        final JsonElement json;
        final byte[] bytes;
        final String contentType;

        Reply(int status, JsonElement json) {
            this.status = status;
            this.json = json;
            this.bytes = null;
            this.contentType = "application/json; charset=utf-8";
        }

        Reply(byte[] bytes, String contentType) {
            this.status = 200;
            this.json = null;
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---------------------------------------------------------------- request

    /** One request: path groups, query parameters, JSON body and the caller's token. */
    static final class Req {
        final HttpExchange ex;
        private final Matcher matcher;
        private final StubData data;
        private final Map<String, List<String>> query = new LinkedHashMap<>();
        private final String bodyText;

        Req(HttpExchange ex, Matcher matcher, StubData data) throws IOException {
            this.ex = ex;
            this.matcher = matcher;
            this.data = data;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                bodyText = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        static String base(HttpExchange ex) {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }
            return "http://" + host + "/";
        }

        String base() {
            return base(ex);
        }

        String path(int group) {
            return matcher.group(group);
        }

        int pathInt(int group) {
            try {
                return Integer.parseInt(matcher.group(group));
            } catch (NumberFormatException e) {
                throw new ApiError(404, "Not found.");
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** First value of a query parameter; null when absent or empty. */
        String q(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() || values.get(0).isEmpty() ? null : values.get(0);
        }

        List<String> qs(String name) {
            List<String> out = new ArrayList<>();
            for (String v : query.getOrDefault(name, List.of())) {
                for (String part : v.split(",")) {
                    if (!part.trim().isEmpty()) out.add(part.trim());
                }
            }
            return out;
        }

        int qInt(String name, int fallback) {
            String v = q(name);
            if (v == null) return fallback;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "\"" + name + "\" must be a whole number.");
            }
        }

        Double qDouble(String... names) {
            for (String name : names) {
                String v = q(name);
                if (v != null) {
                    try {
                        return Double.parseDouble(v);
                    } catch (NumberFormatException e) {
                        throw new ApiError(400, "\"" + name + "\" must be a number.");
                    }
                }
            }
            return null;
        }

        JsonObject bodyObject() {
            JsonElement e = body();
            if (!e.isJsonObject()) throw new ApiError(400, "A JSON object is expected.");
            return e.getAsJsonObject();
        }

        JsonArray bodyArray() {
            JsonElement e = body();
            if (!e.isJsonArray()) throw new ApiError(400, "A JSON list is expected.");
            return e.getAsJsonArray();
        }

        private JsonElement body() {
            if (bodyText.isBlank()) return new JsonObject();
            try {
                return JsonParser.parseString(bodyText);
            } catch (RuntimeException e) {
                throw new ApiError(400, "JSON parse error.");
            }
        }

        /**
         * The caller, from "Authorization: Token <token>"; null without the header. A header that
         * names no known token is a 401, which makes the app log out.
         */
        JsonObject user() {
            String auth = header("Authorization");
            if (auth == null) return null;
            JsonObject user = auth.startsWith("Token ") ? data.userByToken(auth.substring(6).trim()) : null;
            if (user == null) throw new ApiError(401, "Invalid token.");
            return user;
        }

        JsonObject requireUser() {
            JsonObject user = user();
            if (user == null) throw new ApiError(401, "Authentication credentials were not provided.");
            return user;
        }

        /** This request's URL with the given query parameter replaced. */
        String urlWith(String name, int value) {
            StringBuilder sb = new StringBuilder(base()).append(ex.getRequestURI().getRawPath().replaceAll("^/+", ""));
            boolean first = true;
            boolean seen = false;
            for (Map.Entry<String, List<String>> e : query.entrySet()) {
                List<String> values = e.getKey().equals(name) ? List.of(String.valueOf(value)) : e.getValue();
                seen |= e.getKey().equals(name);
                for (String v : values) {
                    sb.append(first ? '?' : '&').append(encode(e.getKey())).append('=').append(encode(v));
                    first = false;
                }
            }
            if (!seen) sb.append(first ? '?' : '&').append(name).append('=').append(value);
            return sb.toString();
        }

        private static String encode(String s) {
            return URLEncoder.encode(s, StandardCharsets.UTF_8);
        }

        /**
         * One page of a list, as the app's list models read it: count, next (this URL with the next
         * offset, or null on the last page) and the items under listKey.
         */
        JsonObject page(List<? extends JsonElement> all, String listKey, int defaultLimit) {
            int limit = qInt("limit", defaultLimit);
            if (limit <= 0) limit = defaultLimit;
            int offset = Math.max(0, qInt("offset", 0));
            int from = Math.min(offset, all.size());
            int to = Math.min(offset + limit, all.size());
            JsonArray items = new JsonArray();
            for (JsonElement e : all.subList(from, to)) items.add(e);
            JsonObject page = new JsonObject();
            page.addProperty("count", all.size());
            page.addProperty("next", to < all.size() ? urlWith("offset", to) : null);
            page.add(listKey, items);
            return page;
        }
    }
}
