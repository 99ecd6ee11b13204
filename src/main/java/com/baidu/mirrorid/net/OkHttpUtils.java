/*
 * Builds GET and JSON-POST requests with chained builders, wraps them in RequestCall and runs them
 * asynchronously on one shared OkHttpClient with 10-second timeouts. BaseCallback parses each
 * reply on OkHttp's worker thread. The result is then posted to the main looper with the request's
 * tag as the message token, so cancelTag can drop both the live calls and the replies already
 * queued. A POST reply whose JSON errorCode is 401 never reaches the callback: the saved token is
 * cleared and the login screen restarts in a fresh task.
 */
package com.baidu.mirrorid.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.ui.login.LoginActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's requests on one OkHttpClient and hands the replies back on the main thread.
 * Backend requests go to the base that the system property mirrorid.server names, keeping their
 * path.
 */
public class OkHttpUtils {

    /**
     * The errorCode that marks an unknown access token. It is only looked for in POST replies.
     */
    private static final int UNKNOWN_TOKEN = 401;

    private static OkHttpUtils instance;

    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    /**
     * Every delivery goes through this handler, so onResponse and onError always run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Calls are matched to the tag with equals. Both the dispatcher's waiting list and its running
     * list are walked, because a call sits in only one of them. Once a call is canceled, its
     * isCanceled checks in execute skip delivery.
     */
    public void cancelTag(Object tag) {
        // Replies already back but not yet handed to the main thread are dropped too.
        mainHandler.removeCallbacksAndMessages(tag);
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private void deliver(Call call, Runnable runnable) {
        // postAtTime with the current uptime behaves like a plain post but also records the tag as
        // the token, which removeCallbacksAndMessages(tag) needs; post(Runnable) cannot attach
        // one.
        mainHandler.postAtTime(runnable, call.request().tag(), SystemClock.uptimeMillis());
    }

    public static PostJsonBuilder postJson() {
        return new PostJsonBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;
        private Object tag;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * If Request.Builder rejects the url with an IllegalArgumentException, the error is kept
         * in the RequestCall and reaches onError when execute runs, instead of being thrown here.
         */
        public RequestCall build() {
            try {
                return new RequestCall(new Request.Builder().url(url).tag(tag).get().build());
            } catch (IllegalArgumentException e) {
                return new RequestCall(e);
            }
        }
    }

    public static class PostJsonBuilder {
        private String url;
        private String content;
        private MediaType mediaType;
        private Object tag;

        public PostJsonBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostJsonBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostJsonBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostJsonBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestCall build() {
            // The request keeps its own path and query, while scheme, host and port come from
            // mirrorid.server when it is set. A base without an explicit port gives its scheme's
            // default, 80 for http or 443 for https.
            HttpUrl httpUrl = HttpUrl.parse(url);
            String server = System.getProperty("mirrorid.server");
            if (server != null) {
                HttpUrl base = HttpUrl.parse(server);
                httpUrl = httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            }
            RequestBody body = RequestBody.create(mediaType, content);
            return new RequestCall(new Request.Builder().url(httpUrl).tag(tag).post(body).build());
        }
    }

    /**
     * The backend's answer for an access token it does not know.
     */
    private static boolean isUnknownToken(Response response) {
        try {
            // peekBody copies up to 1 << 20 bytes (1 MiB) without consuming the body, so
            // parseNetworkResponse can still read it later. A body that is not JSON counts as not
            // unknown. So does one without errorCode, since optInt then gives 0.
            return new JSONObject(response.peekBody(1 << 20).string()).optInt("errorCode") == UNKNOWN_TOKEN;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Drops the saved token and starts the login screen anew, which then tells the user to log in
     * again.
     */
    private static void forceLogin() {
        // The token is cleared before the screen starts, so the login screen finds no saved user.
        // FLAG_ACTIVITY_NEW_TASK is needed to start from the application context, and CLEAR_TASK
        // finishes the activities already in that task.
        LocalDataManager.getInstance().saveBaiDuUserToken("");
        Context context = DuJApplication.getContext();
        context.startActivity(new Intent(context, LoginActivity.class).setAction("exit_force")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static class RequestCall {
        private final Request request;
        /**
         * Exactly one of request and buildError is set, chosen by the constructor used.
         */
        private final IllegalArgumentException buildError;

        RequestCall(Request request) {
            this.request = request;
            this.buildError = null;
        }

        /**
         * A request that could not be built, such as one to a URL without a host: execute hands
         * the error to the callback's onError, as any other failure.
         */
        RequestCall(IllegalArgumentException buildError) {
            this.request = null;
            this.buildError = buildError;
        }

        public void execute(final BaseCallback callback) {
            final OkHttpUtils utils = getInstance();
            if (request == null) {
                // The error is posted rather than called directly, so onError arrives on the main
                // thread after execute returns, just as a network failure does. It is posted
                // without a token, so cancelTag does not remove it, and call is null here.
                utils.mainHandler.post(() -> callback.onError(null, buildError, 0));
                return;
            }
            utils.okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A canceled call also ends up here with an IOException; this check keeps
                    // canceled requests silent.
                    if (!call.isCanceled()) {
                        utils.deliver(call, () -> callback.onError(call, e, 0));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-2xx status is turned into an exception so it takes the same
                        // onError path. For example, a 500 reply gives the message "HTTP 500".
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // For such a reply the callback gets neither onResponse nor onError;
                        // forceLogin is posted to the main thread instead.
                        if ("POST".equals(call.request().method()) && isUnknownToken(response)) {
                            utils.mainHandler.post(OkHttpUtils::forceLogin);
                            return;
                        }
                        // Parsing runs on the worker thread so the main thread receives only the
                        // finished object. Any parse exception falls into the catch below.
                        final Object result = callback.parseNetworkResponse(response, 0);
                        // Checked again after parsing, because cancelTag may have run while the
                        // body was being read.
                        if (!call.isCanceled()) {
                            utils.deliver(call, () -> callback.onResponse(result, 0));
                        }
                    } catch (Exception e) {
                        if (!call.isCanceled()) {
                            utils.deliver(call, () -> callback.onError(call, e, 0));
                        }
                    } finally {
                        // The response is closed on every path, including the early return above.
                        // parseNetworkResponse must therefore read everything it needs before it
                        // returns.
                        response.close();
                    }
                }
            });
        }
    }
}
