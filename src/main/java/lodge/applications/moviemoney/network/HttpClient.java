/*
 * Wraps a library POST in one static call and turns its two listener paths into Bundles for the
 * caller. RequestFactory builds the request with the given id and params, and the response path
 * unwraps the library's JSON envelope before passing the body on. The error path passes only the
 * message text; the VolleyError itself goes no further. For an auth failure both caller methods
 * fire: onResponse with the bare status code, and onResponseError.
 */
package lodge.applications.moviemoney.network;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.example.admin.networkmanagerlibrary.callbacks.RequestErrorListener;
import com.example.admin.networkmanagerlibrary.callbacks.ResponseListener;
import com.example.admin.networkmanagerlibrary.volley.RequestFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a POST through networkmanagerlibrary and hands the listener a Bundle: the server's body
 * under "data", or the error's text under "error".
 */
public class HttpClient {

    /**
     * listener is captured by both anonymous classes, so it must not be null; params may be null,
     * as the library tests send it that way.
     */
    public static void request(Context context, final DatabaseValueListener listener, String url, HashMap<String, String> params, int requestId) {
        RequestFactory.getInstance(context).createRequest(url, requestId)
                .setParams(params)
                .setResponseListener(new ResponseListener() {
                    @Override
                    public void onResponse(String responseString) {
                        // A failed request also arrives here, with null; the error listener reports it.
                        if (responseString != null) {
                            Bundle bundle = new Bundle();
                            // Example: a body ok that arrives as {"id":"5","data":"ok",...}
                            // reaches the caller as ok.
                            bundle.putString("data", unwrap(responseString));
                            listener.onResponse(bundle);
                        }
                    }
                })
                .setErrorListener(new RequestErrorListener() {
                    @Override
                    public void onError(String errorMessage, VolleyError error) {
                        Bundle bundle = new Bundle();
                        // Only the message text reaches the caller; the VolleyError's type, such
                        // as ServerError or AuthFailureError, is dropped here.
                        bundle.putString("error", errorMessage);
                        listener.onResponseError(bundle);
                    }
                })
                .send();
    }

    // The library wraps the body as {id, data, statusCode, cookies}; an auth failure sends its
    // status code alone.
    private static String unwrap(String response) {
        try {
            // A body that is not a JSON object, such as 401, or one without a data key, throws and
            // comes back unchanged.
            return new JSONObject(response).getString("data");
        } catch (JSONException e) {
            return response;
        }
    }
}
