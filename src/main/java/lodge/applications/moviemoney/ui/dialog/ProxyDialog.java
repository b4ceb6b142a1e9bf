/*
 * Shows a non-cancelable popup with two actions, open settings and retry, and forwards both to
 * HomeCallbacks. The dialog never dismisses itself, so closing it is up to the callback.
 */
package lodge.applications.moviemoney.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.callback.HomeCallbacks;

public class ProxyDialog {

    public void show(final Activity activity, final HomeCallbacks callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_proxy);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button settingButton = (Button) dialog.findViewById(R.id.btn_setting);
        Button retryButton = (Button) dialog.findViewById(R.id.btn_retry);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this, so it is still showing when the user returns
                // from settings.
                callback.openSettings();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog itself is passed, so the callback can dismiss it once the retry
                // succeeds or leave it up.
                callback.onRetry(dialog);
            }
        });

        dialog.show();
    }
}
