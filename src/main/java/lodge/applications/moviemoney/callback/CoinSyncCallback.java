/*
 * Two hooks, one for log-in and one for log-out, each passing a Bundle of extras.
 */
package lodge.applications.moviemoney.callback;

import android.os.Bundle;

/**
 * Facebook session changes for CoinSyncPresenter.
 */
public interface CoinSyncCallback {

    void onFacebookLogin(Bundle extras);

    void onFacebookLogout(Bundle extras);
}
