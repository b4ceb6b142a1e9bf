/*
 * Callback that receives a completed request's result text, which can be null.
 */
package com.example.admin.networkmanagerlibrary.callbacks;

public interface ResponseListener {

    public void onResponse(String responseString);
}
