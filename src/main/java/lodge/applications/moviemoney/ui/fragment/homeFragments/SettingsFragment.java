/*
 * Settings tab whose five rows open the Play Store listing, the developer page in the store, the
 * about screen, a logout confirmation and a share picker. onCreateView routes every row to
 * onClick, which picks the action by view id. It also registers a Facebook share callback, which
 * receives its result only because onActivityResult passes activity results to the same
 * CallbackManager. Both the Facebook callback and the share picker ask ShareRewardPresenter to
 * reward a share under the same key, and a false answer shows a toast. LogoutDialog is given this
 * fragment as its listener, and onConfirm signs out and returns to authentication.
 */
package lodge.applications.moviemoney.ui.fragment.homeFragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.listener.DataListener;
import lodge.applications.moviemoney.listener.LoadingListener;
import lodge.applications.moviemoney.state.AppState;
import lodge.applications.moviemoney.ui.activity.AboutUsActivity;
import lodge.applications.moviemoney.ui.activity.AuthenticationActivity;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.ui.dialog.LogoutDialog;
import lodge.applications.moviemoney.ui.presenter.ShareRewardPresenter;
import lodge.applications.moviemoney.util.AppUtils;

public class SettingsFragment extends Fragment implements View.OnClickListener, DataListener, LoadingListener {

    LinearLayout rateLayout;
    LinearLayout shareLayout;
    LinearLayout logoutLayout;
    LinearLayout otherAppsLayout;
    LinearLayout aboutUsLayout;
    TextView rateLabel;
    TextView shareLabel;
    TextView otherAppsLabel;
    TextView aboutLabel;
    TextView logoutLabel;
    /**
     * Created in onCreateView, so it is null before the view exists, which is why onActivityResult
     * checks it before use.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Built from the hosting activity and used by both share paths to request the share reward.
     */
    ShareRewardPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Registers for state updates only under HomeActivity, and onStateChanged ignores them in
        // this fragment.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).addListener(this);
        }
        callbackManager = CallbackManager.Factory.create();
        // The dialog is bound to this fragment, so its result comes back through this fragment's
        // onActivityResult and then the CallbackManager.
        shareDialog = new ShareDialog(this);

        presenter = new ShareRewardPresenter(getActivity());

        rateLayout = rootView.findViewById(R.id.ll_rate);
        shareLayout = rootView.findViewById(R.id.ll_share);
        logoutLayout = rootView.findViewById(R.id.ll_logout);
        otherAppsLayout = rootView.findViewById(R.id.ll_otherApps);
        aboutUsLayout = rootView.findViewById(R.id.ll_aboutUs);


        rateLabel = rootView.findViewById(R.id.tv_rate_movie_money);
        shareLabel = rootView.findViewById(R.id.tv_share);
        otherAppsLabel = rootView.findViewById(R.id.tv_other_apps);
        aboutLabel = rootView.findViewById(R.id.tv_about);
        logoutLabel = rootView.findViewById(R.id.tv_logout);

        AppUtils.setFont(rateLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(shareLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(otherAppsLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(aboutLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(logoutLabel, "Roboto-Regular.ttf");

        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        otherAppsLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);

        // Only a successful Facebook share acts, and a cancelled or failed one changes nothing.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (presenter != null) {
                    // Uses the same reward key as the share picker, so both paths ask the
                    // presenter about one shared reward.
                    boolean shownToast = presenter.rewardShare("isFacebookSharePerformed");
                    if (!shownToast) {
                        Toast.makeText(getActivity(), "Already shared on Facebook", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped row's id, and any other id is ignored.
        switch (v.getId()) {
            case R.id.ll_rate:
                openPlayStoreRating();
                break;
            case R.id.ll_share:
                onShareClicked();
                break;
            case R.id.ll_otherApps:
                openDeveloperPage();
                break;
            case R.id.ll_aboutUs:
                openAboutUs();
                break;
            case R.id.ll_logout:
                confirmLogout();
                break;
            default:
                break;
        }
    }

    private void openPlayStoreRating() {
        // The market scheme opens the store app. When nothing handles it, startActivity throws
        // ActivityNotFoundException and the catch opens the same listing as a web URL.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY drops the store screen from history once the user leaves it. NEW_DOCUMENT
        // together with MULTIPLE_TASK launches it in a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }
    }

    private void openAboutUs() {
        startActivity(new Intent(getActivity(), AboutUsActivity.class));
    }

    private void openDeveloperPage() {
        // Same fallback as the rating row: the store scheme first, then the web page if no app can
        // take it.
        try {
            startActivity(
                    new Intent(
                            Intent.ACTION_VIEW, Uri.parse("market://dev?id=YOUR_DEVELOPER_ID")));
        } catch (ActivityNotFoundException e) {
            startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first, then the Facebook manager, which picks out its own share request code
        // from the results passed in.
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void confirmLogout() {
        // Shows the dialog only while the activity is attached and not finishing, which keeps it
        // from opening on a closing window.
        if (getActivity() != null && !getActivity().isFinishing()) {
            LogoutDialog dialog = new LogoutDialog();
            dialog.show(getActivity(), this);
        }
    }

    private void onShareClicked() {
        showShareChooser();
    }

    private void logout() {
        // Signs out before launching authentication, then finishes the host so Back cannot return
        // to the signed-in screens.
        AppUtils.signOut();
        getActivity().startActivity(new Intent(getActivity(), AuthenticationActivity.class));
        getActivity().finish();
    }

    @Override
    public void onConfirm() {
        logout();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onStateChanged(AppState state) {

    }

    private void showShareChooser() {
        // Builds its own chooser: every activity that accepts plain-text ACTION_SEND is listed by
        // its label.
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "text");

        // Flags 0 applies no filtering. The order of this list fixes the item indexes used in the
        // click handler, and appNames is filled in the same order so the two stay aligned.
        final List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        List<String> appNames = new ArrayList<>();
        for (ResolveInfo info : activities) {
            appNames.add(info.loadLabel(getActivity().getPackageManager()).toString());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Complete Action using...");
        // The tapped index maps straight into activities. For example, item 2 is the third label
        // and launches the third resolved activity.
        builder.setItems(appNames.toArray(new CharSequence[appNames.size()]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The reward request runs when an app is picked, before the share activity starts,
                // so it does not wait for the share to finish.
                showAlreadySharedToast();
                dialog.dismiss();

                ResolveInfo info = activities.get(item);

                // Setting the package sends the intent straight to the chosen app, without a
                // second system chooser.
                shareIntent.setPackage(info.activityInfo.packageName);
                startActivity(shareIntent);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks the presenter to reward the share, and shows a toast only when rewardShare returns
     * false.
     */
    private void showAlreadySharedToast() {
        if (presenter != null) {
            boolean shownToast = presenter.rewardShare("isFacebookSharePerformed");
            if (!shownToast) {
                Toast.makeText(getActivity(), "You have already shared", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
