/*
 * Shows the user's coin total, the coins still needed to reach 1200 and today's watch count, all
 * read from the saved AppState, and lets the user redeem once the total reaches 1200. The counts
 * are reloaded when the view is built, when setMenuVisibility reports visible, and when
 * HomeActivity calls onStateChanged after this fragment registers with it. The buttons open a gift
 * card, Paypal or information dialog. The first two call back through GiftCardCallback, and the
 * CashOutPresenter then drives the loading dialog and reports through onCashOutStatus.
 */
package lodge.applications.moviemoney.ui.fragment.homeFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.callback.CashOutView;
import lodge.applications.moviemoney.callback.GiftCardCallback;
import lodge.applications.moviemoney.callback.OfferObserver;
import lodge.applications.moviemoney.listener.LoadingListener;
import lodge.applications.moviemoney.state.AppState;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.ui.dialog.GiftCardDialog;
import lodge.applications.moviemoney.ui.dialog.MessageDialog;
import lodge.applications.moviemoney.ui.dialog.PaypalDialog;
import lodge.applications.moviemoney.ui.dialog.ProgressHud;
import lodge.applications.moviemoney.ui.dialog.RedeemInfoDialog;
import lodge.applications.moviemoney.ui.presenter.CashOutPresenter;
import lodge.applications.moviemoney.util.AppUtils;

/**
 * This fragment shows information about points earned and allows to select Amazon gift card or
 * Paypal option.
 */
public class RedeemFragment extends Fragment implements View.OnClickListener, LoadingListener,
        OfferObserver, CashOutView, GiftCardCallback {

    /**
     * Last values read in refreshProgress and written to the labels.
     */
    int earnedPoints = 0;

    int remainingPoints = 0;

    int watchedToday = 0;

    TextView totalEarnedLabel;

    TextView remainingPointsLabel;

    TextView watchedTodayLabel;

    TextView totalPointsLabel;

    TextView earnedLabel;

    TextView remainingLabel;

    TextView watchedLabel;

    TextView redeemLabel;

    TextView pointsLabel;

    Button amazonButton;

    Button paypalButton;

    CashOutPresenter presenter;

    ProgressHud progressDialog;

    public RedeemFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_redeem, container, false);
        // The fragment registers only when hosted by HomeActivity; in any other host,
        // onStateChanged is not reached through this registration.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).addListener(this);
        }
        totalEarnedLabel = (TextView) view.findViewById(R.id.tv_total_points_earned);
        remainingPointsLabel = (TextView) view.findViewById(R.id.tv_remaining_points);
        watchedTodayLabel = (TextView) view.findViewById(R.id.tv_watched_today);
        totalPointsLabel = (TextView) view.findViewById(R.id.tv_watched_today);
        earnedLabel = (TextView) view.findViewById(R.id.tv_watched_today);
        remainingLabel = (TextView) view.findViewById(R.id.tv_watched_today);
        watchedLabel = (TextView) view.findViewById(R.id.tv_watched_today);
        redeemLabel = (TextView) view.findViewById(R.id.tv_watched_today);
        pointsLabel = (TextView) view.findViewById(R.id.tv_watched_today);
        amazonButton = (Button) view.findViewById(R.id.btn_amazon_gift_card);
        paypalButton = (Button) view.findViewById(R.id.btn_paypal);

        AppUtils.setFont(earnedLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(remainingLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(watchedLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(redeemLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(pointsLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(amazonButton, "Roboto-Regular.ttf");
        AppUtils.setFont(paypalButton, "Roboto-Regular.ttf");
        AppUtils.setFont(watchedTodayLabel, "Roboto-Regular.ttf");

        AppUtils.setFont(totalEarnedLabel, "Roboto-Black.ttf");
        AppUtils.setFont(remainingPointsLabel, "Roboto-Black.ttf");
        // Once setView is called, the presenter reports back through this fragment's CashOutView
        // methods.
        presenter = new CashOutPresenter(getActivity());
        presenter.setView(this);
        amazonButton.setOnClickListener(this);
        paypalButton.setOnClickListener(this);
        // This must run after the labels are found, because refreshProgress writes to them.
        refreshProgress();
        return view;
    }

    @Override
    public void refreshProgress() {
        final AppState appState = AppUtils.loadGameProgress();
        // A null state leaves the earlier numbers and labels unchanged.
        if (appState != null) {
            earnedPoints = appState.getCoinsCount();
            // Example: 450 coins gives 1200 - 450 = 750 remaining.
            remainingPoints = 1200 - earnedPoints;
            watchedToday = appState.getDailyTwentyCount();
            // Concatenating with an empty string turns each int into its decimal text.
            totalEarnedLabel.setText("" + earnedPoints);
            remainingPointsLabel.setText("" + remainingPoints);
            watchedTodayLabel.setText("" + watchedToday);
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // Only a change to visible triggers a reload; hiding does nothing.
        if (visible) {
            refreshProgress();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_amazon_gift_card:
                redeem(true);
                break;

            case R.id.btn_paypal:
                redeem(false);
                break;

            default:
                break;
        }
    }

    /**
     * Shows the gift card or Paypal dialog if enough points were earned, otherwise the redeem
     * information dialog.
     *
     * @param isGiftCard is for redeeming gift card or Paypal.
     */
    private void redeem(final boolean isGiftCard) {
        final AppState appState = AppUtils.loadGameProgress();
        // With no saved state, no dialog of any kind is shown.
        if (appState != null) {
            // The state is read fresh at click time rather than from earnedPoints. 1200 is the
            // same figure refreshProgress subtracts from.
            if (appState.getCoinsCount() >= 1200) {
                // Dialogs are skipped when the fragment is detached or its activity is finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (isGiftCard) {
                        new GiftCardDialog().show(getActivity(), this);
                    } else {
                        new PaypalDialog().show(getActivity(), this);
                    }
                }
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    new RedeemInfoDialog().show(getActivity());
                }
            }
        }
    }

    @Override
    public void onPaypalRequested(final String email, final String payableAmount) {
        if (presenter != null) {
            // Paypal sends the entered amount; the gift card path below sends an empty amount with
            // type AMAZON.
            presenter.requestCashOut(email, payableAmount, "PAYPAL");
        }
    }

    @Override
    public void onGiftCardRequested(final String email) {
        if (presenter != null) {
            presenter.requestCashOut(email, "", "AMAZON");
        }
    }

    @Override
    public void showLoading() {
        // A visible dialog is dismissed before a new one is created, so dialogs do not stack.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog = ProgressHud.show(getActivity(), getResources()
                    .getString(R.string.wait), false, false, null);
        }
    }

    @Override
    public void hideLoading() {
        // The reference is kept after dismissal; isShowing guards against a second dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCashOutStatus(final String error) {
        // The presenter's text is shown in a dialog only while the activity can still host one.
        if (getActivity() != null && !getActivity().isFinishing()) {
            new MessageDialog().show(getActivity(), error);
        }
    }

    @Override
    public void onStateChanged(final AppState state) {
        // The passed state is not used; refreshProgress loads the saved state again itself.
        refreshProgress();
    }
}
