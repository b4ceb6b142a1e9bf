/*
 * Runs a cash-out as a chain of asynchronous steps. requestCashOut stores the payee details,
 * checks the network, shows loading and asks FirebaseAuthManager for an ID token. onTokenReceived
 * posts the payout parameters with that token through HttpClient, which answers through
 * onResponse. A status of "OKAY" triggers resetProgress, which zeroes the counters under
 * users/<id>/gameProgress. A gameProgress snapshot that reaches onDataChange is parsed into an
 * AppState, saved locally, and reported to the view as "SUCCESS".
 */
package lodge.applications.moviemoney.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.HashMap;
import java.util.Map;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.callback.CashOutView;
import lodge.applications.moviemoney.network.DatabaseValueListener;
import lodge.applications.moviemoney.network.HttpClient;
import lodge.applications.moviemoney.state.AppState;
import lodge.applications.moviemoney.auth.FirebaseAuthManager;
import lodge.applications.moviemoney.listeners.TokenListener;
import lodge.applications.moviemoney.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CashOutPresenter implements TokenListener, DatabaseValueListener {
    Context context;
    FirebaseAuthManager database;
    CashOutView view;

    /**
     * Kept between requestCashOut and onTokenReceived. A second request before the token arrives
     * overwrites them, so the payout is built from the latest values.
     */
    String payeeEmail;
    String paypalEmail;
    String payoutType;


    /**
     * The context has to be an Activity, because ensureDatabase casts it to Activity when it first
     * runs.
     */
    public CashOutPresenter(Context mContext) {
        this.context = mContext;
    }

    public void setView(CashOutView view) {
        this.view = view;
    }

    public void requestCashOut(String payeeEmail, String paypalEmail, String payoutType) {
        this.payeeEmail = payeeEmail;
        this.paypalEmail = paypalEmail;
        this.payoutType = payoutType;

        ensureDatabase();
        if (context == null || !AppUtils.isNetworkAvailable(context)) {
            if (context != null)
                Toast.makeText(context, context.getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            return;
        }


        // Loading is hidden again by onTokenUnavailable, onResponseError, a non-OKAY response or
        // readSnapshot.
        if (view != null)
            view.showLoading();

        // the payout request is sent once the token arrives in onTokenReceived
        database.fetchIdToken();


    }

    /**
     * paypalEmailAddress is sent only when payoutType equals "PAYPAL"; every other type leaves it
     * out. payoutType must not be null, because equals is called on it.
     */
    private HashMap<String, String> buildPayoutParams(String payeeEmail, String paypalEmail, String payoutType, String authToken) {
        String sourceDeviceOsType = "ANDROID";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payeeEmailAddress", payeeEmail);
        if (payoutType.equals("PAYPAL"))
            params.put("paypalEmailAddress", paypalEmail);
        params.put("sourceDatastoreUserToken", authToken);
        params.put("payoutType", payoutType);
        params.put("sourceDeviceOSType", sourceDeviceOsType);
        return params;
    }

    /**
     * Only the three counters and isCashOutComplete are overwritten; other gameProgress children
     * are left as they are.
     */
    public void resetProgress() {
        ensureDatabase();
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("isCashOutComplete", true);
        hashMap.put("coinsCount", 0);
        hashMap.put("grassCount", 0);
        hashMap.put("fenceCount", 0);

        if (database.getCurrentUserId() != null && context != null && AppUtils.isNetworkAvailable(context)) {
            // The comma-joined path is split into segments. For example, an id of "abc" gives
            // ["users", "abc", "gameProgress"]. An id that contains a comma would become extra
            // segments.
            database.updateChildren(hashMap, progressPath(database.getCurrentUserId()).split(","));
        } else {
            if (context != null)
                Toast.makeText(context, context.getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a fresh AppState from the children of the snapshot. Keys that are missing keep
     * AppState's defaults, and null values parse as 0 or false. Boolean.parseBoolean is true only
     * for "true" in any case, so a value stored as the string "true" and one stored as a boolean
     * read the same way. Numbers that are not whole, such as "1.5", make parseInt throw.
     */
    private void readSnapshot(DataSnapshot snapshot) {
        int dailyTwentyCount = 0;
        int fenceCount = 0;
        int grassCount = 0;
        int coinsCount = 0;
        long currentDate = 0;
        boolean isFacebookSharePerformed = false;
        boolean isTwitterSharePerformed = false;
        boolean isTextSharePerformed = false;
        boolean isCashOutComplete = false;
        long remoteSyncTimestamp = 0;

        AppState appState = new AppState();


        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
            switch (dataSnapshot.getKey()) {
                case "dailyTwentyCount":
                    dailyTwentyCount = Integer.parseInt(dataSnapshot.getValue() != null ? dataSnapshot.getValue().toString() : "0");
                    appState.setDailyTwentyCount(dailyTwentyCount);
                    break;
                case "fenceCount":
                    fenceCount = Integer.parseInt(dataSnapshot.getValue() != null ? dataSnapshot.getValue().toString() : "0");
                    appState.setFenceCount(fenceCount);
                    break;
                case "grassCount":
                    grassCount = Integer.parseInt(dataSnapshot.getValue() != null ? dataSnapshot.getValue().toString() : "0");
                    appState.setGrassCount(grassCount);
                    break;
                case "coinsCount":
                    coinsCount = Integer.parseInt(dataSnapshot.getValue() != null ? dataSnapshot.getValue().toString() : "0");
                    appState.setCoinsCount(coinsCount);
                    break;
                case "remoteGameProgressSyncTimestamp":
                    remoteSyncTimestamp = Long.parseLong(dataSnapshot.getValue() != null ? dataSnapshot.getValue().toString() : "0");
                    appState.setRemoteSyncTimestamp(remoteSyncTimestamp);
                    break;
                case "currentDate":
                    currentDate = Long.parseLong(dataSnapshot.getValue() != null ? dataSnapshot.getValue().toString() : "0");
                    appState.setCurrentDate(currentDate);
                    break;
                case "isFacebookSharePerformed":
                    isFacebookSharePerformed = Boolean.parseBoolean(dataSnapshot.getValue() != null ? dataSnapshot.getValue().toString() : "false");
                    appState.setFacebookSharePerformed(isFacebookSharePerformed);
                    break;
                case "isTwitterSharePerformed":
                    isTwitterSharePerformed = Boolean.parseBoolean(dataSnapshot.getValue() != null ? dataSnapshot.getValue().toString() : "false");
                    appState.setTwitterSharePerformed(isTwitterSharePerformed);
                    break;
                case "isTextSharePerformed":
                    isTextSharePerformed = Boolean.parseBoolean(dataSnapshot.getValue() != null ? dataSnapshot.getValue().toString() : "false");
                    appState.setTextSharePerformed(isTextSharePerformed);
                    break;
                case "isCashOutComplete":
                    isCashOutComplete = Boolean.parseBoolean(dataSnapshot.getValue() != null ? dataSnapshot.getValue().toString() : "false");
                    appState.setCashOutComplete(isCashOutComplete);
            }
        }
        // The saved state has only what this snapshot held, because appState started empty.
        AppUtils.saveGameProgress(appState);
        if (view != null) {
            view.hideLoading();
            view.refreshProgress();
            // "SUCCESS" is reported only after the new progress has been saved and the view
            // refreshed.
            view.onCashOutStatus("SUCCESS");
        }
    }

    private String progressPath(String accountId) {
        return "users," + accountId + "," + "gameProgress";
    }

    /**
     * Only a snapshot whose key is "gameProgress" is read; any other key is ignored.
     */
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        String key = snapshot.getKey();
        if (key != null) {
            switch (key) {
                case "gameProgress":
                    readSnapshot(snapshot);
                    break;
            }
        }

    }

    @Override
    public void onDataError(DatabaseError error) {
    }

    @Override
    public void onTokenReceived(String token) {
        // The URL can be overridden with the payout.url system property. 2001 is the request code
        // handed to HttpClient along with the parameters built from the stored fields.
        HttpClient.request(context, this, System.getProperty("payout.url", " https://payout.example/api/v1/cashout/moviemoney"), buildPayoutParams(payeeEmail, paypalEmail, payoutType, token), 2001);
    }

    @Override
    public void onTokenUnavailable() {
        if (view != null)
            view.hideLoading();
    }

    /**
     * Nothing happens when no view is set, not even the reset after an "OKAY" status.
     */
    @Override
    public void onResponse(Bundle response) {
        if (view != null) {
            String data = response.getString("data");
            String status = parseStatus(data);
            // On "OKAY" the loading indicator stays up until readSnapshot closes it. Any other
            // status, including "Nothing" from a failed parse, goes to the view as it is.
            if (status.equals("OKAY")) {
                resetProgress();
            } else {
                view.onCashOutStatus(status);
                view.hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(Bundle error) {
        if (view != null)
            view.hideLoading();
    }

    /**
     * Created once and lazily. It is registered as the token listener so that fetchIdToken results
     * come back to onTokenReceived.
     */
    private void ensureDatabase() {
        if (database == null) {
            database = new FirebaseAuthManager((Activity) context);
            database.setTokenListener(this);
        }
    }

    /**
     * Reads the "status" field. For example, {"status":"OKAY"} gives "OKAY". Bad JSON or a missing
     * key prints the stack trace and returns "Nothing".
     */
    private String parseStatus(String jsonString) {
        String status = "Nothing";
        try {
            JSONObject json = new JSONObject(jsonString);
            status = json.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }
}
