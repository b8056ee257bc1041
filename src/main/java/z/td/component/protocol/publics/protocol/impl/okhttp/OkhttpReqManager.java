/*
 * Owns one OkHttpClient for the process and turns each request into an asynchronous OkHttp call.
 * The result is posted to the main thread as onSuccess with the body text, or as onFailure with a
 * code and message. Building a request merges the caller's headers with stored cookies, and
 * reading a reply stores its Set-Cookie headers before the body is read. Cookies go to the JDK
 * default CookieHandler when one is installed at the time of the call, otherwise into an in-memory
 * map keyed by host. A call found cancelled when its reply or failure arrives delivers nothing.
 */
package z.td.component.protocol.publics.protocol.impl.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import z.td.component.protocol.publics.widget.RequestBody;
import z.td.component.utils.AppConfigPlugTmp;
import z.td.component.utils.LogUtil;

/**
 * Sends the HTTP requests of the protocol layer with OkHttp. Calls run on OkHttp's threads and the
 * replies are handed back on the main thread. Cookies set by the servers are kept (in the JDK's
 * default CookieHandler when one is installed, else in memory) and sent with later requests, next
 * to any Cookie header the caller adds.
 */
public final class OkhttpReqManager {

    private static final String TAG = "OkhttpReqManager";

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /** Error code for a request that never got an HTTP reply (no connection, time-out, bad URL). */
    public static final int ERROR_NET = -1;

    /**
     * volatile so that the double-checked lazy creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile OkhttpReqManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * In-memory cookies by host name, used only while no default CookieHandler is installed; every
     * access locks the map itself.
     */
    private final Map<String, List<Cookie>> cookieStore = new HashMap<>();
    /**
     * Replaced by refresh; request reads it under this object's lock, so it sees the newest
     * client.
     */
    private OkHttpClient client;

    public interface ReqCallback {
        void onSuccess(String body);

        void onFailure(int code, String msg);
    }

    private OkhttpReqManager() {
        client = buildClient();
    }

    public static OkhttpReqManager getInstance() {
        if (instance == null) {
            synchronized (OkhttpReqManager.class) {
                if (instance == null) {
                    instance = new OkhttpReqManager();
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the client, e.g. after the developer switch changed; calls in flight go on.
     */
    public synchronized void refresh() {
        // Only requests started after this use the new time-outs.
        client = buildClient();
    }

    private OkHttpClient buildClient() {
        boolean developer = false;
        try {
            // If reading the developer flag throws, the normal 20-second time-outs are used.
            developer = AppConfigPlugTmp.Companion.getDeveloper();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "developer flag: " + e);
        }
        // Developer mode waits longer, which helps when stepping through a local server.
        int timeout = developer ? 60 : 20;
        return new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Starts one request and returns its call so that it can be cancelled. body wins over
     * formParams for POST; a POST with neither sends an empty form.
     */
    public Call request(int method, String url, Map<String, String> headers, RequestBody body,
                        Map<String, String> formParams, final ReqCallback callback) {
        final Request request;
        try {
            // A malformed address makes building throw. The failure is still posted to the main
            // thread with ERROR_NET, and null is returned because there is no call to cancel.
            request = buildRequest(method, url, headers, body, formParams);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "bad request " + url + " : " + e);
            deliverFailure(callback, ERROR_NET, String.valueOf(e.getMessage()));
            return null;
        }
        OkHttpClient current;
        synchronized (this) {
            current = client;
        }
        Call call = current.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp reports a cancelled call as an IOException failure; it is dropped here so
                // that a cancelled request stays silent.
                if (call.isCanceled()) {
                    return;
                }
                LogUtil.e(TAG, "request failed " + request.url() + " : " + e);
                deliverFailure(callback, ERROR_NET, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Cookies are stored even for replies that turn out to be cancelled or
                    // unsuccessful, before the body is read.
                    saveCookies(request.url(), response);
                    ResponseBody responseBody = response.body();
                    // The whole body is read here on OkHttp's thread, so the main thread only gets
                    // a finished string; a missing body gives an empty one.
                    final String text = responseBody == null ? "" : responseBody.string();
                    if (call.isCanceled()) {
                        return;
                    }
                    // Non-2xx replies fail with the HTTP status code and reason phrase, and their
                    // body text is dropped.
                    if (response.isSuccessful()) {
                        deliverSuccess(callback, text);
                    } else {
                        deliverFailure(callback, response.code(), response.message());
                    }
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        deliverFailure(callback, ERROR_NET, String.valueOf(e.getMessage()));
                    }
                } finally {
                    // Closed on every path, including the cancelled and failed ones, so the
                    // connection is released.
                    response.close();
                }
            }
        });
        return call;
    }

    private Request buildRequest(int method, String url, Map<String, String> headers, RequestBody body,
                                 Map<String, String> formParams) {
        HttpUrl httpUrl = HttpUrl.get(url);
        Request.Builder builder = new Request.Builder().url(httpUrl);
        String callerCookie = null;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() == null || header.getValue() == null) {
                    continue;
                }
                // A caller's Cookie header is taken out so it can be merged with the stored
                // cookies into a single header. If several keys match ignoring case, the last one
                // iterated wins.
                if ("Cookie".equalsIgnoreCase(header.getKey())) {
                    callerCookie = header.getValue();
                } else {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
        }
        // E.g. a caller cookie of "a=1 " and stored "b=2; c=3" give "a=1; b=2; c=3"; with neither,
        // no Cookie header is set.
        String cookie = joinCookies(callerCookie, loadCookies(httpUrl));
        if (cookie.length() > 0) {
            builder.header("Cookie", cookie);
        }
        if (method == METHOD_POST) {
            if (body != null) {
                builder.post(body.getOkhttpBody());
            } else {
                FormBody.Builder form = new FormBody.Builder();
                if (formParams != null) {
                    for (Map.Entry<String, String> param : formParams.entrySet()) {
                        if (param.getKey() != null) {
                            // Null form values are sent as empty strings, and null keys are
                            // skipped.
                            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
                        }
                    }
                }
                builder.post(form.build());
            }
        } else {
            builder.get();
        }
        return builder.build();
    }

    private static String joinCookies(String callerCookie, String stored) {
        StringBuilder sb = new StringBuilder();
        if (callerCookie != null && callerCookie.trim().length() > 0) {
            sb.append(callerCookie.trim());
        }
        if (stored.length() > 0) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(stored);
        }
        return sb.toString();
    }

    private String loadCookies(HttpUrl url) {
        StringBuilder sb = new StringBuilder();
        CookieHandler handler = CookieHandler.getDefault();
        if (handler != null) {
            try {
                // The handler is given no request headers and may answer with several Cookie
                // lines, which are all joined with "; ". On an IOException, whatever was gathered
                // so far is used.
                Map<String, List<String>> found = handler.get(url.uri(), Collections.<String, List<String>>emptyMap());
                for (Map.Entry<String, List<String>> entry : found.entrySet()) {
                    if ("Cookie".equalsIgnoreCase(entry.getKey())) {
                        for (String value : entry.getValue()) {
                            if (sb.length() > 0) {
                                sb.append("; ");
                            }
                            sb.append(value);
                        }
                    }
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "cookie handler: " + e);
            }
            // While a handler is installed, the in-memory store is never consulted.
            return sb.toString();
        }
        synchronized (cookieStore) {
            List<Cookie> cookies = cookieStore.get(url.host());
            if (cookies == null) {
                return "";
            }
            long now = System.currentTimeMillis();
            // Iterates over a copy because expired cookies are removed from the live list during
            // the same pass.
            for (Cookie cookie : new ArrayList<>(cookies)) {
                if (cookie.expiresAt() < now) {
                    cookies.remove(cookie);
                } else if (cookie.matches(url)) {
                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    sb.append(cookie.name()).append('=').append(cookie.value());
                }
            }
        }
        return sb.toString();
    }

    private void saveCookies(HttpUrl url, Response response) {
        List<String> setCookies = response.headers("Set-Cookie");
        if (setCookies.isEmpty()) {
            return;
        }
        CookieHandler handler = CookieHandler.getDefault();
        if (handler != null) {
            try {
                Map<String, List<String>> headers = new LinkedHashMap<>();
                headers.put("Set-Cookie", setCookies);
                // The handler gets all Set-Cookie lines for this address in one call.
                handler.put(URI.create(url.toString()), headers);
            } catch (IOException e) {
                LogUtil.e(TAG, "cookie handler: " + e);
            }
            return;
        }
        // parseAll keeps only the cookies that are well formed and allowed for this address.
        List<Cookie> parsed = Cookie.parseAll(url, response.headers());
        synchronized (cookieStore) {
            // Stored under the request's host, so loadCookies finds them only for that same host
            // name.
            List<Cookie> cookies = cookieStore.get(url.host());
            if (cookies == null) {
                cookies = new ArrayList<>();
                cookieStore.put(url.host(), cookies);
            }
            for (Cookie cookie : parsed) {
                for (Cookie old : new ArrayList<>(cookies)) {
                    // A cookie with the same name and path replaces the old one; e.g. a new "sid"
                    // on "/" drops the stored "sid" on "/" but keeps one on "/api".
                    if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                        cookies.remove(old);
                    }
                }
                cookies.add(cookie);
            }
        }
    }

    /**
     * Forgets the cookies kept in memory (signing out).
     */
    public void clearCookies() {
        // Only the in-memory map is cleared; cookies held by an installed CookieHandler stay.
        synchronized (cookieStore) {
            cookieStore.clear();
        }
    }

    private void deliverSuccess(final ReqCallback callback, final String body) {
        if (callback == null) {
            return;
        }
        // Posting to the main looper makes callbacks run on the main thread, even for failures
        // found before any call is made.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(body);
            }
        });
    }

    private void deliverFailure(final ReqCallback callback, final int code, final String msg) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }
}
