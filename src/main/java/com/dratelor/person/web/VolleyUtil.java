/*
 * Sends GET requests through one shared Volley queue. Each call rewrites the address to the
 * current backend, appends parameters and tags the request so cancel can drop it. Response bytes
 * are decoded with the response's charset and parsed into a JSONObject. Parse failures, empty
 * bodies and network errors all reach the error listener as RequestError.
 */
package com.dratelor.person.web;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Tagged GET requests that answer with a fastjson JSONObject. Every failure reaches the error
 * listener as a RequestError. Addresses on WebApi.BACKEND_URL (http or https) go to
 * WebApi.getBackendUrl(), read when the request is made.
 */
public class VolleyUtil {

    /**
     * Created once by initQueue. get uses it without a null check, so initQueue must run first.
     */
    private static RequestQueue sQueue;

    /**
     * synchronized so two first calls cannot build two queues. The application context keeps the
     * queue from holding an Activity.
     */
    public static synchronized void initQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static void get(String tag, String url, Map<String, String> params,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Only a leading default backend prefix, http or https, is swapped. Other addresses pass
        // through unchanged.
        url = url.replaceFirst("^https?://shop-api\\.example", WebApi.getBackendUrl());
        if (params != null) {
            // Each pair is added as a URL-encoded query parameter after any query already in the
            // address. With null params the address is left as it is.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
            url = builder.build().toString();
        }
        JsonRequest request = new JsonRequest(url, listener, errorListener);
        // cancel(tag) drops all queued requests with an equal tag, so callers usually pass one tag
        // per screen.
        request.setTag(tag);
        sQueue.add(request);
    }

    public static void cancel(String tag) {
        if (sQueue != null) {
            sQueue.cancelAll(tag);
        }
    }

    private static class JsonRequest extends Request<JSONObject> {

        private final Response.Listener<JSONObject> mListener;

        JsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            mListener = listener;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // Uses the charset from Content-Type, or UTF-8 if none is given.
                String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                JSONObject json = JSON.parseObject(text);
                if (json == null) {
                    // Reached when parsing gives no object, for example for an empty body.
                    return Response.error(new RequestError("Empty response"));
                }
                return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
            } catch (RuntimeException e) {
                return Response.error(new RequestError("Bad response: " + e.getMessage()));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            mListener.onResponse(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            // Errors from the network are wrapped here, while a RequestError from parsing passes
            // through as it is, so none is wrapped twice.
            super.deliverError(error instanceof RequestError ? error : new RequestError(error));
        }
    }
}
