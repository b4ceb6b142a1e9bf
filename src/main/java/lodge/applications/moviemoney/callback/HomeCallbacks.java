/*
 * Two button callbacks; only the retry one receives the dialog it came from.
 */
package lodge.applications.moviemoney.callback;

import android.app.Dialog;

/**
 * The buttons of ProxyDialog.
 */
public interface HomeCallbacks {

    void openSettings();

    void onRetry(Dialog dialog);
}
