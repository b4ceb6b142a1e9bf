/*
 * Two Bundle callbacks: one for a successful answer and one for a failed request.
 */
package lodge.applications.moviemoney.network;

import android.os.Bundle;

/**
 * Receives the answer of HttpClient.request: the server's body under "data", or the error under
 * "error".
 */
public interface DatabaseValueListener {

    void onResponse(Bundle response);

    void onResponseError(Bundle error);
}
