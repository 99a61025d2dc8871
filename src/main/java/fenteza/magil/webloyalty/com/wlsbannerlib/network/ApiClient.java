/*
 * Builds and runs the HTTP calls to the banner server: endpoint turns a base URL, a kind, a hash
 * and the device parameters into a URL, and execute sends a request and maps the JSON reply onto a
 * model class. getBanners sends a GET and submitError POSTs a small JSON object, and both wrap
 * their work in Single.fromCallable, so nothing is sent until someone subscribes, and each new
 * subscription sends the request again. The base URL is read anew for every request, so a property
 * set after construction still takes effect. One OkHttpClient and one Gson instance are shared by
 * every call on the instance.
 */
package fenteza.magil.webloyalty.com.wlsbannerlib.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import fenteza.magil.webloyalty.com.wlsbannerlib.model.BannersListResponse;
import fenteza.magil.webloyalty.com.wlsbannerlib.model.ErrorResponse;
import io.reactivex.rxjava3.core.Single;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the banner server. The base URL comes from the system property app.banner.url when it
 * is set, else the default below. Each call is a cold Single that runs the request when
 * subscribed; a non-2xx reply or an empty body ends it with an IOException.
 */
public class ApiClient {

    private static final String DEFAULT_BASE_URL = "https://banners.example/";
    /**
     * The content type of submitError's POST body.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Only the read timeout is changed, so a slow reply ends after 30 seconds of silence; the
     * other timeouts keep OkHttp's defaults.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    /**
     * Banners for a hash. parameters is BannerUtilities.getParameters(), "/<millis>/type=Android;...",
     * and is sent as further path segments; keywords, when not empty, as the "keywords" query.
     */
    public Single<BannersListResponse> getBanners(String hashId, String parameters, String keywords) {
        // The request is blocking and runs on whatever thread subscribes, so the scheduler the
        // caller picks decides where the network I/O happens.
        return Single.fromCallable(() -> {
            HttpUrl.Builder url = endpoint("banners", hashId, parameters);
            // A null or empty keywords string sends no query at all, not an empty "keywords="
            // parameter.
            if (keywords != null && !keywords.isEmpty()) {
                url.addQueryParameter("keywords", keywords);
            }
            Request request = new Request.Builder().url(url.build()).get().build();
            return execute(request, BannersListResponse.class);
        });
    }

    /**
     * Reports a failure of the banner flow for a hash, with the same device parameters.
     */
    public Single<ErrorResponse> submitError(String hashId, String type, String message, String parameters) {
        return Single.fromCallable(() -> {
            // Gson writes a null type or message as a missing property, not as a JSON null.
            JsonObject body = new JsonObject();
            body.addProperty("type", type);
            body.addProperty("message", message);
            Request request = new Request.Builder()
                    .url(endpoint("errors", hashId, parameters).build())
                    .post(RequestBody.create(body.toString(), JSON))
                    .build();
            return execute(request, ErrorResponse.class);
        });
    }

    private static HttpUrl.Builder endpoint(String kind, String hashId, String parameters) {
        String base = System.getProperty("app.banner.url");
        if (base == null || base.isEmpty()) {
            base = DEFAULT_BASE_URL;
        }
        HttpUrl.Builder url = HttpUrl.get(base.endsWith("/") ? base : base + "/").newBuilder();
        // The base URL ends with "/", so its last path segment is empty and is replaced first.
        url.setPathSegment(url.build().pathSegments().size() - 1, kind);
        url.addPathSegment(hashId);
        if (parameters != null) {
            // Splitting on "/" and skipping empty pieces means the leading slash, or a doubled
            // slash, adds no empty segment.
            for (String segment : parameters.split("/")) {
                if (!segment.isEmpty()) {
                    url.addPathSegment(segment);
                }
            }
        }
        return url;
    }

    /**
     * The try-with-resources block closes the response, and with it the connection, on success and
     * on every exception path.
     */
    private <T> T execute(Request request, Class<T> type) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // The body is read before the status check so a failure message carries the server's
            // text; a missing body counts as an empty string.
            String text = body != null ? body.string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + text);
            }
            // Gson returns null for an empty or blank body, which the next check turns into an
            // IOException; malformed JSON throws Gson's unchecked JsonSyntaxException instead,
            // which also ends the Single.
            T value = gson.fromJson(text, type);
            if (value == null) {
                throw new IOException("Empty reply from " + request.url());
            }
            return value;
        }
    }
}
