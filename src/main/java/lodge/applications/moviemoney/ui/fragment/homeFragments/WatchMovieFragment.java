/*
 * Earns points by playing one video ad per play, with nextAdNetwork choosing AppLovin, Unity Ads
 * or AdColony in turn. Every tap goes through showVideo, which checks the activity, the connection
 * and the presenter's daily limit before playAd starts the current network and advances the
 * rotation. Each network's listener ends the play by clearing adInProgress, credits points through
 * the presenter when its own condition is met, and in auto-play mode calls showVideo again, so
 * plays keep chaining while the limit check allows. CoinSyncPresenter reports back through the
 * CoinViewCallback methods, which update the points and remaining-video labels and show progress
 * and dialogs.
 */
package lodge.applications.moviemoney.ui.fragment.homeFragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.listener.CoinViewCallback;
import lodge.applications.moviemoney.listener.LoadingListener;
import lodge.applications.moviemoney.state.AppState;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.ui.dialog.AutoPlayInfoDialog;
import lodge.applications.moviemoney.ui.dialog.LimitOverDialog;
import lodge.applications.moviemoney.ui.dialog.ProgressHud;
import lodge.applications.moviemoney.ui.presenter.CoinSyncPresenter;
import lodge.applications.moviemoney.util.AppUtils;

/**
 * Tab for watching video ads across three networks in rotation. adInProgress stays true from
 * playAd until the ad ends or fails. autoPlayEnabled carries the current mode into those
 * callbacks.
 */
public class WatchMovieFragment extends Fragment implements View.OnClickListener, CoinViewCallback, LoadingListener {

    ImageView watchMovieImage;
    ImageView autoPlayImage;
    TextView totalPointsLabel;
    TextView remainingVideosLabel;
    TextView watchVideoLabel;
    TextView autoPlayLabel;
    TextView videosLabel;
    TextView totalPointsTitleLabel;
    Button redeemButton;
    RelativeLayout autoPlayLayout;
    String tag = WatchMovieFragment.class.getSimpleName();
    /**
     * Bound to the looper of the thread that creates the fragment. onStop removes pendingRefresh
     * from it when that field is set.
     */
    final Handler handler = new Handler();
    ProgressHud progressHud;
    CoinSyncPresenter presenter;
    Runnable pendingRefresh;
    /**
     * Increases once for each play that reaches the network switch in playAd, whatever the
     * network.
     */
    int adCount = 0;
    AppLovinInterstitialAdDialog appLovinDialog;
    boolean autoPlayEnabled = false;
    boolean adInProgress = false;
    /**
     * Network for the next play: "app" is AppLovin, "u" is Unity and "ad" is AdColony. playAd
     * moves it forward as soon as a play starts, so while an AdColony play is pending it already
     * reads "app".
     */
    String nextAdNetwork = "app";
    /**
     * Cached AdColony ad, filled by onRequestFilled and cleared in onClosed after it has been
     * shown.
     */
    AdColonyInterstitial adColonyAd;
    AdColonyInterstitialListener adColonyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_watch_movie, container, false);
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).addListener(this);
        }



        UnityAdsListener unityAdsListener = new UnityAdsListener();

        // Unity is initialized each time the view is created, with the listener that reports
        // finish states. Debug mode turns on the SDK's debug logging.
        UnityAds.initialize(getActivity(), getActivity().getResources().getString(R.string.unity_ads_key),unityAdsListener);
        UnityAds.setDebugMode(true);

        watchMovieImage = rootView.findViewById(R.id.iv_watch_movie);
        autoPlayImage = rootView.findViewById(R.id.iv_auto_play);
        totalPointsLabel = rootView.findViewById(R.id.tv_total_points);
        remainingVideosLabel = rootView.findViewById(R.id.tv_remaining_video_count);
        watchVideoLabel = rootView.findViewById(R.id.tv_watch_video_label);
        autoPlayLabel = rootView.findViewById(R.id.tv_auto_play);
        videosLabel = rootView.findViewById(R.id.tv_videos_label);
        totalPointsTitleLabel = rootView.findViewById(R.id.tv_total_points_label);
        autoPlayLayout = rootView.findViewById(R.id.rl_auto_play);
        redeemButton = rootView.findViewById(R.id.btn_redeem);

        AppUtils.setFont(watchVideoLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(autoPlayLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(videosLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(totalPointsTitleLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(redeemButton, "Roboto-Regular.ttf");
        AppUtils.setFont(totalPointsLabel, "Roboto-Black.ttf");

        presenter = new CoinSyncPresenter(getActivity());
        presenter.setListener(this);
        // The presenter is wired to this fragment before it starts refreshing. onDestroyView
        // cancels that refresh, so the two calls bracket the view's lifetime.
        presenter.scheduleRefresh();

        watchMovieImage.setOnClickListener(this);
        autoPlayImage.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        loadUserPoints();
        // The AdColony listener is created here, before onResume runs requestAdColonyAd, which
        // passes this listener to the SDK.
        setupAdColonyListener();
        Log.d("lifecycle", "onCreateView");
        return rootView;
    }

    private void setupAdColonyListener() {
        adColonyListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                Log.d("Sam Adcolony", "onRequest");
                // The filled ad is cached here, and playAd shows this instance later instead of
                // requesting one at tap time. A play whose turn was AdColony's (the rotation is back
                // at "app") is waiting for this request and shows it now.
                adColonyAd = ad;
                // Ad passed back in request filled callback, ad can now be shown
                if (adInProgress && nextAdNetwork.equals("app")) {
                    ad.show();
                }
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                Log.d("Sam Adcolony", "onExpiring");
                // Requests a replacement through the guarded helper so that a usable ad stays
                // cached for AdColony's turn.
                requestAdColonyAd();
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                Log.d("Sam Adcolony", "onClosed");
                // Restores portrait after the ad, then ends the play in the mode it was started
                // with. The shown ad is used up, so the next turn requests a new one.
                adColonyAd = null;
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                onAdFinished(autoPlayEnabled);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d("Sam Adcolony", "onRequestNotFilled");
                // Ad request was not filled
                // A play waiting for it ends, and auto-play goes on to the next network.
                if (adInProgress && nextAdNetwork.equals("app")) {
                    adInProgress = false;
                    hideProgress();
                    showAdIfNeeded(autoPlayEnabled);
                }
            }
        };
    }

    private void requestAdColonyAd() {
        // Requests only while the activity is alive and no unexpired ad is cached. It is called
        // from onResume when no play is running and from onExpiring.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (adColonyAd == null || adColonyAd.isExpired()) {
                AdColony.requestInterstitial(getActivity().getResources().getString(R.string.adcolony_zone_id), adColonyListener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The watch image starts a single play, the auto-play image starts chained plays, and
        // redeem switches tabs.
        switch (v.getId()) {
            case R.id.iv_watch_movie:
                showVideo(false);
                break;
            case R.id.iv_auto_play:
                showVideo(true);
                break;
            case R.id.btn_redeem:
                openRedeem();
                break;
            default:
                break;
        }
    }

    private void openRedeem() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            FragmentActivity activity = getActivity();
            // Switches the host to its tab at index 1, and only when the host is HomeActivity.
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).selectTab(1);
            }
        }
    }

    private void showVideo(boolean isAutoPlay) {
        // This gate covers every play, whether tapped or chained. A missing connection only shows
        // a toast and a refused daily limit plays nothing, so in either case an auto-play chain
        // stops here.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                boolean canShowVideo = presenter.checkDailyLimit(isAutoPlay);
                if (canShowVideo) {
                    playAd(isAutoPlay);
                }
            } else {
                showMessage(getString(R.string.no_internet_message));
            }
        }
    }

    private void refreshPoints() {
        if (presenter != null) {
            // Credits one watched video through the presenter, which answers through the label
            // callbacks.
            presenter.incrementProgress();
        }
    }

    private void loadUserPoints() {
        // Saved progress, when present, is pushed to the labels at once. A sync is requested
        // whether or not saved progress exists.
        AppState state = AppUtils.loadGameProgress();
        if (state == null && presenter != null) {
            presenter.syncProgress();
        } else {
            if (presenter != null) {
                presenter.updateListener(state);
                presenter.syncProgress();
            }
        }
    }

    // Rotates through AppLovin, Unity Ads and AdColony on each call
    private void playAd(final boolean autoPlay) {
        // Progress is shown and the play marked as running before the network is chosen, because
        // the listeners below rely on adInProgress.
        showProgress();
        adInProgress = true;
        // The AppLovin listeners capture the autoPlay parameter, while the Unity and AdColony
        // listeners read the autoPlayEnabled field instead.
        if (autoPlay) {
            autoPlayEnabled = true;
        } else {
            autoPlayEnabled = false;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            switch (nextAdNetwork) {
                case "app":
                    // Loading is asynchronous, and the dialog is created and shown only once an ad
                    // arrives. A failed load ends the play, and auto-play goes on to the next network.
                    AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAd(AppLovinAdSize
                            .INTERSTITIAL, new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(final AppLovinAd ad) {
                            Log.d(tag, "adReceived");
                            // A new dialog is created for each received ad, and it carries the
                            // playback listener that ends this play.
                            appLovinDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getActivity()), getActivity());

                            appLovinDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                                @Override
                                public void videoPlaybackBegan(AppLovinAd ad) {
                                    Log.d(tag, "videoBegan");
                                }

                                @Override
                                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                                    Log.d(tag, "videoPlaybackEnded at time:" + percentViewed + " is fully watched" + fullyWatched);
                                    // Points are credited only for a fully watched video. This
                                    // path never calls onAdFinished, so it ends the play and
                                    // auto-play chains from here directly, through the same limit
                                    // check.
                                    adInProgress = false;
                                    if (fullyWatched) {
                                        refreshPoints();
                                    }
                                    if (autoPlay) {
                                        showVideo(true);
                                    }
                                }
                            });

                            // Displays this exact received ad, not whatever ad the SDK has
                            // preloaded.
                            appLovinDialog.showAndRender(ad);
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            Log.d(tag, "failedToReceived");
                            adInProgress = false;
                            hideProgress();
                            showAdIfNeeded(autoPlay);
                        }
                    });
                    // The rotation advances right after the load request, so a failed AppLovin
                    // load still moves the next play on to Unity.
                    incrementAdCount();
                    nextAdNetwork = "u";
                    break;
                case "u":
                    // When Unity is not ready nothing is shown this turn and the play ends, though the
                    // rotation still advances.
                    if (UnityAds.isReady()) {
                        // The outcome arrives in UnityAdsListener.onUnityAdsFinish.
                        UnityAds.show(getActivity(), getActivity().getResources().getString(R.string.unity_ads_placement_key));
                    } else {
                        adInProgress = false;
                        hideProgress();
                    }

                    incrementAdCount();
                    nextAdNetwork = "ad";
                    break;
                case "ad":
                    // A valid cached ad is shown. Otherwise a request goes out, and the answer comes
                    // back in onRequestFilled, which shows the ad, or onRequestNotFilled.
                    if (adColonyAd != null && !adColonyAd.isExpired()) {
                        // Plays the cached ad, and onClosed then clears the cache and ends the
                        // play.
                        adColonyAd.show();
                    } else {
                        // nextAdNetwork becomes "app" a few lines below, before this request can
                        // be answered, and that is the state the fill callbacks test.
                        AdColony.requestInterstitial(getActivity().getResources().getString(R.string.adcolony_zone_id), adColonyListener);
                    }
                    incrementAdCount();
                    nextAdNetwork = "app";
                    break;
            }
        }
    }

    private void incrementAdCount() {
        adCount++;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // When this fragment becomes visible, saved progress is reloaded so the labels show the
        // latest stored values.
        if (menuVisible && presenter != null) {
            AppState state = AppUtils.loadGameProgress();
            if (state != null) {
                presenter.updateListener(state);
            }
        }
    }

    @Override
    public void showProgress() {
        // Any HUD already showing is dismissed first, so progressHud never holds more than one
        // visible HUD.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressHud = ProgressHud.show(getActivity(), getResources().getString(R.string.wait), false, false, null);
        }
    }

    @Override
    public void hideProgress() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    @Override
    public void onRemainingVideos(int watchedCount) {
        remainingVideosLabel.setVisibility(View.VISIBLE);
        // Remaining videos are 20 minus watchedCount, with a floor of 0. For example, 7 watched
        // shows 13, while 20 or 25 watched shows 0.
        if (watchedCount < 20) {
            remainingVideosLabel.setText("" + (20 - watchedCount));
        } else {
            remainingVideosLabel.setText("0");
        }
    }

    @Override
    public void onPointsChanged(int points) {
        totalPointsLabel.setText("" + points);
        // At 200 points or more the auto-play row is fully opaque, and at 199 or fewer it is
        // dimmed to 0.4. Only the look changes, and its tap still goes through showVideo.
        if (points > 199) {
            if (autoPlayLayout != null) {
                autoPlayLayout.setAlpha(1.0f);
            }
        } else {
            if (autoPlayLayout != null) {
                autoPlayLayout.setAlpha(0.4f);
            }
        }
    }

    @Override
    public void onTimeChanged(long duration) {

    }

    @Override
    public void showMessage(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAutoPlayInfo(int total) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            AutoPlayInfoDialog dialog = new AutoPlayInfoDialog();
            dialog.show(getActivity(), total);
        }
    }

    @Override
    public void showLimitReached() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            LimitOverDialog dialog = new LimitOverDialog();
            dialog.show(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // AdColony is preloaded on resume only while no play is in progress.
        if (!adInProgress) {
            requestAdColonyAd();
        }
        Log.d("lifecycle", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgress();
        Log.d("lifecycle", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null && pendingRefresh != null) {
            handler.removeCallbacks(pendingRefresh);
        }
        hideProgress();
        Log.d("lifecycle", "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the refresh started by scheduleRefresh in onCreateView.
        presenter.cancelRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("lifecycle", "onDestroy");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("lifecycle", "onStart");
    }

    @Override
    public void onStateChanged(AppState state) {
        if (presenter != null) {
            presenter.updateListener(state);
        }
    }

    /**
     * This is the common end for a completed Unity ad and a closed AdColony ad. It clears the
     * running flag, credits one watch, then chains if auto-play was active.
     */
    private void onAdFinished(boolean autoPlay) {
        adInProgress = false;

        refreshPoints();
        showAdIfNeeded(autoPlay);
    }

    /**
     * Only auto-play continues. A manual play ends here, and the chained call still goes through
     * the network and daily-limit checks in showVideo.
     */
    private void showAdIfNeeded(boolean autoPlay) {
        if (autoPlay) {
            showVideo(true);
        }
    }

    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {
            // Only logs. playAd checks UnityAds.isReady at tap time rather than tracking readiness
            // here.
            Log.d(tag, "onUnityAdsReady" + s);
        }

        @Override
        public void onUnityAdsStart(String s) {
            Log.d(tag, "onUnityAdsStart" + s);
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            Log.d(tag, "onUnityAdsFinish" + finishState);
            // Only a completed Unity ad credits points and goes on with auto-play. A skipped or
            // failed one credits nothing and only ends the play.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                onAdFinished(autoPlayEnabled);
            } else {
                adInProgress = false;
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.d(tag, "onUnityAdsError" + unityAdsError + " String" + s);
        }
    }
}
