/*
 * Hands out builders preset to POST that share one Context. The singleton keeps the Context from
 * its first getInstance call and ignores later ones.
 */
package com.example.admin.networkmanagerlibrary.volley;

import android.content.Context;

import com.android.volley.Request;

public class RequestFactory {

    Context context;

    private static RequestFactory instance;

    public RequestFactory(Context context){
        this.context=context;
    }

    public static RequestFactory getInstance(Context context){
        if (instance==null){
            instance = new RequestFactory(context);
        }

        return instance;
    }

    public RequestBuilder createRequest(String url, int requestID){
        return new RequestBuilder(url, context, Request.Method.POST, requestID);
    }

}
