/*
 * Callback that receives a failed request's error text along with the Volley error.
 */
package com.example.admin.networkmanagerlibrary.callbacks;

import com.android.volley.VolleyError;

public interface RequestErrorListener {

    public void onError(String errorMessage, VolleyError error);
}
