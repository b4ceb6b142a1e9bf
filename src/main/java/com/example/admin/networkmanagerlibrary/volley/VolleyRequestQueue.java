/*
 * Holds the app's single Volley RequestQueue, created by the first getInstance call with that
 * call's Context. On the API range checked in the constructor, the queue runs over an HurlStack
 * built on Tls12SocketFactory. If that factory cannot be built, a plain HurlStack is used instead,
 * and other versions get Volley's default stack. RequestBuilder reaches the queue only through
 * addToQueue.
 */
package com.example.admin.networkmanagerlibrary.volley;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

class VolleyRequestQueue {

    RequestQueue requestQueue;
    Context context;
    String tag = VolleyRequestQueue.class.getSimpleName();

    private static VolleyRequestQueue instance;
    public VolleyRequestQueue(Context context){
        this.context=context;

        // TLS 1.1/1.2 must be enabled explicitly on API 16 to 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

            HurlStack stack;

            try {
                // The null first argument means URLs are used without rewriting.
                stack = new HurlStack(null, new Tls12SocketFactory());
            } catch (KeyManagementException e) {

                e.printStackTrace();
                Log.d(tag, "Could not create new stack for TLS v1.2");

                // Falls back to a stack without the TLS factory, so requests still run, using the
                // platform's default protocols.
                stack = new HurlStack();

            } catch (NoSuchAlgorithmException e) {

                e.printStackTrace();
                Log.d(tag, "Could not create new stack for TLS v1.2");

                stack = new HurlStack();

            }
            this.requestQueue = Volley.newRequestQueue(context, stack);
        } else {
            this.requestQueue = Volley.newRequestQueue(context);
        }
    }

    public static synchronized VolleyRequestQueue getInstance(Context context){
        if (instance==null){
            instance = new VolleyRequestQueue(context);
        }

        return instance;
    }

    void addToQueue(Request request){
        if (requestQueue != null) {
            requestQueue.add(request);
        }
    }
}
