/*
 * Collects the URL, HTTP method, query parameters, callbacks and request options for one call,
 * then sends it. send starts a thread that first registers the callbacks in PendingRequestRegistry
 * under the request id, then adds a Volley JSON request to the shared queue. Registering first
 * means the entry exists before any response can complete it. A success is wrapped into a JSON
 * object with id, body, status and cookies and passed to the registry as text; a failure goes
 * there with its error.
 */
package com.example.admin.networkmanagerlibrary.volley;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.example.admin.networkmanagerlibrary.callbacks.RequestErrorListener;
import com.example.admin.networkmanagerlibrary.callbacks.ResponseListener;
import com.example.admin.networkmanagerlibrary.handlers.ResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

    String url;
    String body;
    String requestBody;
    String requestId = "";
    Context context;
    Map<String, String> params;
    int method = 0;
    ResponseListener responseListener;
    RequestErrorListener errorListener;
    ResultHandler resultHandler;
    Object tag;
    Map<String, String> headers;
    Request.Priority priority;

    public RequestBuilder(String url, Context context, int method, int requestID){
        this.url = url;
        this.context = context;
        this.method = method;
        // Stored as decimal text, so 7 becomes "7", the key used in the registry.
        this.requestId = ""+requestID;
    }

    public RequestBuilder setParams(HashMap params){
        if (this.params==null){
            this.params = new HashMap<String, String>();
        }
        // The given map replaces any earlier parameters. Null clears them, and then nothing is
        // appended to the URL.
        this.params = params;

        return this;
    }

    public RequestBuilder setResponseListener(ResponseListener responseListener){
        this.responseListener = responseListener;
        return this;
    }

    public RequestBuilder setErrorListener(RequestErrorListener errorListener){
        this.errorListener = errorListener;
        return this;
    }

    private String getEncodedParams() {
        return params != null ? encodeParams() : "";
    }

    private String encodeParams() {
        // Building on Uri.EMPTY gives a string that starts with "?", with keys and values encoded.
        // For example, {a=1} gives "?a=1". The order follows the map's iteration.
        final Uri.Builder builder = Uri.EMPTY.buildUpon();
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public void send(){

        // send returns immediately, and each call starts its own thread. A second send registers
        // again under the same id, replacing the first entry.
        new Thread(new Runnable() {
            public void run() {

                dispatch();
                enqueue();
            }
        }).start();


    }

    private void dispatch() {
        PendingRequestRegistry.getInstance().register(requestId, resultHandler, responseListener, errorListener, this, tag);
    }

    private void enqueue(){
        VolleyRequestQueue.getInstance(context).addToQueue(buildVolleyRequest());
    }

    private Request buildVolleyRequest() {
        // requestBody is the body text passed to JsonRequest. getBody below returns the body field
        // instead when that is set.
        Request<JSONObject> jsonObjectRequest = new JsonRequest<JSONObject>(method, url + getEncodedParams() , requestBody, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject object) {
                // object comes from buildResponseJson, so the listener gets text such as
                // {"id":"7","data":"...","statusCode":200}.
                notifySuccess(object.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An auth failure's status code is reported as the response before the error itself,
                // in the same completion, so the error still finds the registered listeners.
                String statusCode = null;
                // Only an auth failure that carries a network response yields a status code. Every
                // other error completes with null data.
                if (error instanceof AuthFailureError && ((AuthFailureError) error).networkResponse != null) {
                    statusCode = ""+((AuthFailureError) error).networkResponse.statusCode;
                }

                notifyError(statusCode, error);


            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // The body is wrapped as a string rather than parsed, so any body, JSON or not,
                // becomes a success at this step.
                return Response.success(buildResponseJson(response), HttpHeaderParser.parseCacheHeaders(response));

            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Set headers replace the defaults as a whole rather than being merged.
                if(headers != null) return headers;

                return super.getHeaders();
            }

            // A non-null priority overrides the request priority. Null keeps Volley's default.
            @Override
            public Request.Priority getPriority() {

                if (priority == null) {
                    return super.getPriority();
                }

                return priority;
            }

            @Override
            public byte[] getBody() {

                if (body == null)
                    return super.getBody();

                // Encoded with the platform's default charset.
                return body.getBytes();

            }

        };

        if(tag != null) jsonObjectRequest.setTag(tag);
        // A 9000 ms timeout with zero retries, so one timeout goes straight to the error path and
        // the backoff multiplier never comes into play.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        return jsonObjectRequest;
    }

    /**
     * When response is null, only the id is filled in. A JSONException is printed, and the partly
     * filled object is still returned.
     */
    private JSONObject buildResponseJson(NetworkResponse response) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", this.requestId);
            if(response!=null) {
                jsonObject.put("data", new String(response.data));
                jsonObject.put("statusCode", response.statusCode);
                // JSONObject.put with a null value removes the key, so "cookies" is absent when
                // there is no Set-Cookie header.
                jsonObject.put("cookies", extractCookies(response));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    private String extractCookies(NetworkResponse response) {

        return response != null && response.headers != null ? response.headers.get("Set-Cookie") : null;
    }
    private void notifySuccess(String data){
        PendingRequestRegistry.getInstance().complete(requestId, data, null);

    }

    private void notifyError(String data, VolleyError volleyError) {

        PendingRequestRegistry.getInstance().complete(requestId, data, volleyError);

    }

}
