/*
 * Bundles what one in-flight request needs at completion: up to three callbacks, the builder that
 * sent it, and a tag. The registry builds one per registered id and reads it back through the
 * getters when the response or error arrives. The tag is stored but has no getter.
 */
package com.example.admin.networkmanagerlibrary.requests;

import com.example.admin.networkmanagerlibrary.callbacks.RequestErrorListener;
import com.example.admin.networkmanagerlibrary.callbacks.ResponseListener;
import com.example.admin.networkmanagerlibrary.handlers.ResultHandler;
import com.example.admin.networkmanagerlibrary.volley.RequestBuilder;

public class PendingRequest {

     ResultHandler resultHandler;
     ResponseListener successListener;
     RequestErrorListener errorListener;
     RequestBuilder request;
     Object tag;

    /**
     * Any callback may be null. The registry only creates an instance when at least one of the
     * three is non-null.
     */
    public PendingRequest(ResultHandler resultHandler, ResponseListener successListener, RequestErrorListener errorListener, RequestBuilder request, Object tag) {
        this.resultHandler = resultHandler;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.request = request;
        this.tag = tag;
    }

    public ResultHandler getResultHandler() {
        return resultHandler;
    }


    public ResponseListener getSuccessListener() {
        return successListener;
    }

    public RequestErrorListener getErrorListener() {
        return errorListener;
    }

    public RequestBuilder getRequest() {
        return request;
    }
}
