/*
 * Keeps a process-wide map from request id to the callbacks waiting on that request.
 * RequestBuilder registers an entry before queueing its Volley request, and its response or error
 * handler later calls complete. That call hands the result to every callback present and then
 * drops the entry. Both entry points synchronize on the one instance, so a registration made on
 * the sender thread and a completion made on another thread do not interleave.
 */
package com.example.admin.networkmanagerlibrary.volley;

import android.util.Log;

import com.android.volley.VolleyError;
import com.example.admin.networkmanagerlibrary.callbacks.RequestErrorListener;
import com.example.admin.networkmanagerlibrary.callbacks.ResponseListener;
import com.example.admin.networkmanagerlibrary.handlers.ResultHandler;
import com.example.admin.networkmanagerlibrary.requests.PendingRequest;

import java.util.HashMap;

/**
 * This class will serve as a placeholder for all pending requests
 */

public class PendingRequestRegistry {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PendingRequestRegistry instance;

    HashMap<String, PendingRequest> pending = new HashMap<String, PendingRequest>();

    private PendingRequestRegistry () {}

    public static synchronized PendingRequestRegistry getInstance() {

        if(instance == null)
            instance = new PendingRequestRegistry();

        return instance;
    }

    public synchronized void register (String requestId, ResultHandler resultHandler, ResponseListener successListener, RequestErrorListener errorListener, RequestBuilder request, Object tag) {
        // With all three callbacks null nothing is stored, so complete later delivers nothing. A
        // repeated id replaces the earlier entry, whose callbacks then never fire.
        if (!(resultHandler == null && successListener == null && errorListener == null))
            pending.put(requestId, new PendingRequest(resultHandler, successListener, errorListener, request, tag));
    }

    public synchronized void complete(String requestId, String data, VolleyError volleyError) {

        PendingRequest pendingRequest = pending.get(requestId);

        // An unknown or already completed id finds no entry and delivers nothing.
        if(pendingRequest != null) deliverAll(pendingRequest, data, volleyError);

        // Removal runs after delivery, so an entry registered under the same id from inside a
        // callback is removed as well.
        pending.remove(requestId);
    }

    /**
     * Every callback present is invoked. On an error, the success listener therefore also receives
     * the data: null, or an auth failure's status code.
     */
    private void deliverAll(PendingRequest pendingRequest, String data, VolleyError volleyError) {

        deliverToResultHandler(pendingRequest.getResultHandler(), data,volleyError);
        deliverSuccess(pendingRequest.getSuccessListener(), data);
        deliverError(pendingRequest.getErrorListener(), volleyError);

        release(pendingRequest.getRequest());
    }

    private void release(RequestBuilder request) {
    }

    private void deliverToResultHandler(ResultHandler resultHandler, String data, VolleyError volleyError) {
        // Data wins over the error. An auth failure that carries status "401" sends "401" here,
        // not the error text.
        if(resultHandler != null && data != null)
            resultHandler.handle(data);
        else if(resultHandler != null && volleyError != null)
            resultHandler.handle(volleyError.toString());
    }

    private void deliverSuccess(ResponseListener successListener, String data) {
        if(successListener != null)
            successListener.onResponse(data);
    }

    private void deliverError(RequestErrorListener errorListener, VolleyError volleyError) {

        // The error is logged even when no error listener is registered. The listener receives the
        // error's toString as its message.
        if(volleyError != null) {
            volleyError.printStackTrace();
            Log.i("Request Mapper", volleyError.toString());
        }

        if(errorListener != null && volleyError != null)
            errorListener.onError(volleyError.toString(), volleyError);
    }
}
