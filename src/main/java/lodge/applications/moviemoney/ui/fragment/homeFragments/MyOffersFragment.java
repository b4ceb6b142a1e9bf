/*
 * Offers three ways to earn: an external link, a Tap Research survey wall and a Fyber offer wall.
 * The Fyber request is sent once in onCreate; its offer intent is stored in pendingOfferIntent, or
 * launched at once if the user already tapped and is waiting. waitingForOffer links the button,
 * the 5-second timeout, both request callbacks and onDestroy, so each wait is ended by only one of
 * them. The Tap Research placement is requested on each onResume and stays null until its listener
 * delivers it.
 */
package lodge.applications.moviemoney.ui.fragment.homeFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.tapr.sdk.PlacementListener;
import com.tapr.sdk.SurveyListener;
import com.tapr.sdk.TRPlacement;
import com.tapr.sdk.TapResearch;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.ui.dialog.ProgressHud;

public class MyOffersFragment extends Fragment {

    private static final String TAG = MyOffersFragment.class.getSimpleName();

    /**
     * Non-null only while the spinner is up; showProgress and hideProgress rely on this to avoid a
     * second dialog.
     */
    private ProgressHud progressDialog;
    /**
     * Offer intent that arrived while no tap was waiting; a request error clears it.
     */
    private Intent pendingOfferIntent;
    /**
     * Created in setupFyber, so it exists from onCreate on, before any click or onDestroy can use
     * it.
     */
    private Handler handler;
    /**
     * True from a tap that found no stored offer until the offer arrives, the timeout fires, the
     * request fails or the fragment is destroyed.
     */
    private boolean waitingForOffer = false;
    private TRPlacement placement;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFyber();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_my_offers, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final TapResearch tr = TapResearch.getInstance();
        // Initialize the placement your app will use
        final String placementId = getString(R.string.tap_research_placement_id);
        // Runs on each resume, so the placement is requested again every time the screen returns.
        tr.initPlacement(placementId, new PlacementListener() {
            @Override
            public void onPlacementReady(final TRPlacement trPlacement) {
                // Until this runs, placement stays null and the survey button shows the loading
                // toast.
                placement = trPlacement;
            }
        });
    }

    @Override
    public void onDestroy() {
        // A wait for an offer ends with the screen: its timeout is cancelled, and a late offer or
        // error is only kept or dropped.
        handler.removeCallbacksAndMessages(null);
        waitingForOffer = false;
        super.onDestroy();
    }

    @OnClick
    public void onDownloadScreenStashClicked() {
        // A generic VIEW intent on the configured URL, so the system picks the app that handles
        // it.
        startActivity(new Intent("android.intent.action.VIEW", Uri
                .parse(getString(R.string.screen_stash_url))));
    }

    @OnClick
    public void onTakeSurveysClicked() {
        if (placement == null) {
            Toast.makeText(getActivity(), R.string.tap_research_loading, Toast.LENGTH_SHORT)
                    .show();
        } else if (!placement.isSurveyWallAvailable()) {
            // The provider name fills the placeholder in the shared could-not-load message, which
            // the Fyber timeout also uses.
            Toast.makeText(getActivity(), getString(R.string.could_not_load_offers, "Tap Research"),
                    Toast.LENGTH_SHORT).show();
        } else {
            placement.showSurveyWall(new SurveyListener() {
                @Override
                public void onSurveyWallOpened() {
                    // Survey wall was opened
                }

                @Override
                public void onSurveyWallDismissed() {
                    // Survey wall was closed
                }
            });
        }
    }

    @OnClick
    public void onCompleteOffersClicked() {
        if (pendingOfferIntent != null) {
            // The stored intent is not cleared, so each later tap launches the same offer again.
            startActivity(pendingOfferIntent);
        } else {
            waitingForOffer = true;
            showProgress();
            // Timeout of 5000 ms. If the offer arrives first, the flag is already false and
            // onOfferTimeout does nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onOfferTimeout();
                }
            }, 5000);
        }
    }

    @SuppressWarnings("TypeMayBeWeakened")
    private void setupFyber() {
        handler = new Handler();
        waitingForOffer = false;
        // The callbacks fire after the request; onAdAvailable launches the offer only when a tap
        // is waiting, and otherwise stores it.
        final OfferWallRequester fyber = OfferWallRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(final Intent intent) {
                Log.d(TAG, "Fyber offer is available");
                if (waitingForOffer) {
                    waitingForOffer = false;
                    hideProgress();
                    startActivity(intent);
                } else {
                    pendingOfferIntent = intent;
                }
            }

            @Override
            public void onRequestError(final RequestError exception) {
                pendingOfferIntent = null;
                Log.d(TAG, "Something went wrong with Fyber request: " + exception.getDescription());
                // An error during a wait ends it like a timeout; with no wait, only the stored
                // intent is dropped.
                onOfferTimeout();
            }
        });
        // Sent once per fragment creation, with the host activity as context.
        fyber.closeOnRedirect(true).request(getActivity());
    }

    private void onOfferTimeout() {
        // The flag makes the toast appear once. Whichever of the timeout or the error callback
        // runs first reports, and the other does nothing. The flag is also cleared, and the
        // progress hidden, when an intent is launched, so a late timeout is silent.
        if (waitingForOffer) {
            waitingForOffer = false;
            hideProgress();
            Toast.makeText(getActivity(), getString(R.string.could_not_load_offers, "Fyber"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            // A null message gives a spinner with no text.
            progressDialog = ProgressHud.show(getActivity(), null, false, false, null);
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference lets the next showProgress build a new dialog.
            progressDialog = null;
        }
    }
}
