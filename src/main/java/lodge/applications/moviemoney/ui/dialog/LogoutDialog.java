/*
 * Shows a confirmation dialog with no title and reports which of its two buttons was pressed. Each
 * button dismisses the dialog before it calls the listener, so the dialog is already gone when the
 * listener starts another screen or finishes the activity.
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
import lodge.applications.moviemoney.listener.DataListener;

public class LogoutDialog {

    public void show(final Activity activity, final DataListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back closes the dialog without calling onConfirm or onCancel.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_logout);
        // The window background is made transparent, so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The layout must contain btn_ok and btn_cancel; otherwise these are null and
        // setOnClickListener throws.
        Button confirmButton = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });

        dialog.show();
    }
}
