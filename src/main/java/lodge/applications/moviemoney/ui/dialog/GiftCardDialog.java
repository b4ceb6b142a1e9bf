/*
 * Collects an email address in a cancelable popup and passes the trimmed address to a
 * GiftCardCallback. The popup closes itself only once the address has been handed over.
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

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.callback.GiftCardCallback;
import lodge.applications.moviemoney.util.AppUtils;

public class GiftCardDialog {

    public void show(final Activity activity, final GiftCardCallback callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_amazon_gift_card);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button dialogButton = (Button) dialog.findViewById(R.id.btn_send_gift_card);
        final EditText emailField = (EditText) dialog.findViewById(R.id.et_email);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes ahead only when checkEmpty returns false for the field and a
                // callback exists. Otherwise the dialog stays open, so a null callback leaves the
                // button without effect.
                if (!AppUtils.checkEmpty(emailField, activity.getString(R.string.enter_email)) &&
                        callback != null) {
                    callback.onGiftCardRequested(emailField.getText().toString().trim());
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }
}
