/*
 * Gives a one-time reward for each kind of share. rewardShare loads the local AppState, and if the
 * flag for that share is not yet set, it writes raised counters and the flag to
 * users/<id>/gameProgress through FirebaseAuthManager. The presenter is registered as the child
 * listener, so a gameProgress snapshot reaching onDataChange is parsed into a fresh AppState and
 * saved locally. shareType is both the database key written and the selector for the flag check
 * and the reward size.
 */
package lodge.applications.moviemoney.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.HashMap;
import java.util.Map;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.listeners.ChangeListener;
import lodge.applications.moviemoney.auth.FirebaseAuthManager;
import lodge.applications.moviemoney.state.AppState;
import lodge.applications.moviemoney.util.AppUtils;

public class ShareRewardPresenter implements ChangeListener {

    Context context;
    FirebaseAuthManager database;

    public ShareRewardPresenter(Context context) {
        this.context = context;
    }

    /**
     * Returns true when addReward was called, not when the write succeeded: with no user or no
     * network, addReward only shows a toast. A null local AppState or a share already performed
     * returns false.
     */
    public boolean rewardShare(String shareType) {
        ensureDatabase();
        AppState appState = AppUtils.loadGameProgress();
        int reward = rewardFor(shareType);
        if (appState != null && !isSharePerformed(shareType, appState)) {
            addReward(shareType, appState, reward);
            return true;
        }
        return false;
    }

    /**
     * Unknown share types count as already performed, so they never reach addReward.
     */
    private boolean isSharePerformed(String shareType, AppState appState) {
        switch (shareType) {
            case "isFacebookSharePerformed":
                return appState.isFacebookSharePerformed();

            case "isTwitterSharePerformed":
                return appState.isTwitterSharePerformed();

            case "isTextSharePerformed":
                return appState.isTextSharePerformed();

            default:
                return true;
        }
    }

    /**
     * Facebook gives 100, Twitter 25 and text 10. The default of 0 is never used by rewardShare,
     * because unknown types stop at isSharePerformed first.
     */
    private int rewardFor(String shareType) {
        switch (shareType) {
            case "isFacebookSharePerformed":
                return 100;

            case "isTwitterSharePerformed":
                return 25;

            case "isTextSharePerformed":
                return 10;

            default:
                return 0;
        }
    }

    /**
     * Created once and lazily, with this presenter as the child listener so that database changes
     * reach onDataChange.
     */
    private void ensureDatabase() {
        if (database == null) {
            database = new FirebaseAuthManager((Activity) context);
            database.setChildListener(this);
        }
    }

    /**
     * Adds the same reward to all three counters. For example, coins 50, grass 20 and fence 5 with
     * a Facebook reward of 100 give 150, 120 and 105. Being public, this skips rewardShare's
     * already-performed check.
     */
    public void addReward(String shareType, AppState appState, int reward) {
        ensureDatabase();
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("coinsCount", appState.getCoinsCount() + reward);
        hashMap.put("grassCount", appState.getGrassCount() + reward);
        hashMap.put("fenceCount", appState.getFenceCount() + reward);
        // The flag is stored as the string "true"; readSnapshot parses its text, so it reads back
        // as true.
        hashMap.put(shareType, "true");
        if (database.getCurrentUserId() != null && context != null && AppUtils.isNetworkAvailable(context)) {
            // Writes under ["users", id, "gameProgress"], the same path that CashOutPresenter
            // resets.
            database.updateChildren(hashMap, progressPath(database.getCurrentUserId()).split(","));
        } else {
            if (context != null)
                Toast.makeText(context, context.getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same key-by-key parsing as in CashOutPresenter: missing keys keep defaults and null values
     * read as 0 or false. The only result is that the state is saved; no view is notified.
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
        // Replaces the local progress with this snapshot. This is how a just-written share flag
        // reaches AppUtils.loadGameProgress for the next rewardShare check.
        AppUtils.saveGameProgress(appState);
    }

    private String progressPath(String accountId) {
        return "users," + accountId + "," + "gameProgress";
    }

    /**
     * Only a snapshot keyed "gameProgress" is parsed; every other key is ignored.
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


}
