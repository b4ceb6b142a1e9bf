/*
 * Shows a fixed-layout, non-cancelable popup that tells the user how many more videos they must
 * watch before the feature is enabled, closed only by its OK button.
 */
package lodge.applications.moviemoney.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import lodge.applications.moviemoney.R;

public class AutoPlayInfoDialog {

    public void show(final Activity activity, int count) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_auto_play_information);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok);
        TextView watchCountLabel = (TextView) dialog.findViewById(R.id.tv_watch_count);
        // The remaining count is 200 minus the given count, so a count of 150 reads "Watch 50 more
        // videos to enable". A count above 200 gives a negative number, since nothing clamps it.
        watchCountLabel.setText("Watch " + (200 - count) + " more videos to enable");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
