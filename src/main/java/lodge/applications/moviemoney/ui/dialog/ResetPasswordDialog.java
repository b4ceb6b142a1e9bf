/*
 * Collects an email address in a cancelable popup and asks a PasswordResetView to start a reset
 * for it when the device is online. When offline, pressing the button closes the popup and shows a
 * short no-internet toast instead.
 */
package lodge.applications.moviemoney.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.callback.PasswordResetView;
import lodge.applications.moviemoney.util.AppUtils;

public class ResetPasswordDialog {

    public void show(final Activity activity, final PasswordResetView resetView) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_reset_password);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button dialogButton = (Button) dialog.findViewById(R.id.btn_reset);
        final EditText emailField = (EditText) dialog.findViewById(R.id.et_email);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three conditions must all hold: the field passes checkEmpty, a reset view
                // exists, and the network is available. The address is trimmed before it is handed
                // over.
                if (!AppUtils.checkEmpty(emailField, activity.getString(R.string.enter_email)) &&
                        resetView != null && AppUtils.isNetworkAvailable(activity)) {
                    resetView.onResetPassword(emailField.getText().toString().trim());
                    dialog.dismiss();
                }else{
                    // Connectivity is checked again here, so only the offline case closes the
                    // dialog. An empty field while online leaves it open.
                    if(!AppUtils.isNetworkAvailable(activity)) {
                        dialog.dismiss();
                        Toast.makeText(activity, activity.getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        dialog.show();
    }
}
