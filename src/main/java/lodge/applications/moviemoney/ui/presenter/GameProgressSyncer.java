/*
 * Mirrors the remote progress node at users/<uid>/gameProgress into local storage and forwards
 * each parsed state to HomeActivity. loadProgress creates the database helper, registers this
 * class as its listener and starts observing the node. refreshProgress requests one more read of
 * the same node. Snapshots keyed gameProgress are parsed and saved, other keys are ignored, and
 * errors are dropped.
 */
package lodge.applications.moviemoney.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import lodge.applications.moviemoney.auth.FirebaseAuthManager;
import lodge.applications.moviemoney.listeners.DataListener;
import lodge.applications.moviemoney.state.AppState;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.util.AppUtils;

public class GameProgressSyncer implements DataListener {

    Context context;

    FirebaseAuthManager database;

    public GameProgressSyncer(Context context) {
        this.context = context;
    }

    public void loadProgress() {
        ensureDatabase();
        // Without a signed-in user nothing is observed and no listener is set, so later reads
        // would not reach this class.
        if (database.getCurrentUserId() != null) {
            database.setDataListener(this);
            database.observe(buildProgressPath(database.getCurrentUserId()).split(","));
        }
    }

    public void refreshProgress() {
        // Uses database without creating it, so loadProgress must have run before this is called.
        if (context != null && database.getCurrentUserId() != null && AppUtils.isNetworkAvailable(context)) {
            database.readValue(buildProgressPath(database.getCurrentUserId()).split(","));
        }
    }

    // Comma-separated database path, split into its segments by the callers.
    private String buildProgressPath(String userId) {
        return "users," + userId + "," + "gameProgress";
    }

    private void ensureDatabase() {
        if (database == null) {
            database = new FirebaseAuthManager((Activity) context);
        }
    }

    /**
     * Same parsing as CoinSyncPresenter: null values fall back to "0" or "false", missing keys
     * keep the AppState defaults, and a non-numeric value throws.
     */
    private void parseProgress(DataSnapshot dataSnapshot) {
        AppState progress = new AppState();
        for (DataSnapshot s : dataSnapshot.getChildren()) {
            switch (s.getKey()) {
                case "coinsCount":
                    String a = s.getValue() != null ? s.getValue().toString() : "0";
                    progress.setCoinsCount(Integer.parseInt(a));
                    break;
                case "dailyTwentyCount":
                    String b = s.getValue() != null ? s.getValue().toString() : "0";
                    progress.setDailyTwentyCount(Integer.parseInt(b));
                    break;
                case "grassCount":
                    String c = s.getValue() != null ? s.getValue().toString() : "0";
                    progress.setGrassCount(Integer.parseInt(c));
                    break;
                case "fenceCount":
                    String d = s.getValue() != null ? s.getValue().toString() : "0";
                    progress.setFenceCount(Integer.parseInt(d));
                    break;
                case "remoteGameProgressSyncTimestamp":
                    String e = s.getValue() != null ? s.getValue().toString() : "0";
                    progress.setRemoteSyncTimestamp(Long.parseLong(e));
                    break;
                case "currentDate":
                    String f = s.getValue() != null ? s.getValue().toString() : "0";
                    progress.setCurrentDate(Long.parseLong(f));
                    break;
                case "isFacebookSharePerformed":
                    String g = s.getValue() != null ? s.getValue().toString() : "false";
                    progress.setFacebookSharePerformed(Boolean.parseBoolean(g));
                    break;
                case "isTwitterSharePerformed":
                    String h = s.getValue() != null ? s.getValue().toString() : "false";
                    progress.setTwitterSharePerformed(Boolean.parseBoolean(h));
                    break;
                case "isTextSharePerformed":
                    String i = s.getValue() != null ? s.getValue().toString() : "false";
                    progress.setTextSharePerformed(Boolean.parseBoolean(i));
                    break;
                case "isCashOutComplete":
                    String j = s.getValue() != null ? s.getValue().toString() : "false";
                    progress.setCashOutComplete(Boolean.parseBoolean(j));
                    break;
            }
        }

        AppUtils.saveGameProgress(progress);

        // The update is pushed only when the context is a HomeActivity; for any other context it
        // is just saved locally.
        if(context instanceof HomeActivity){
            ((HomeActivity)context).notifyProgressChanged(progress);
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        String tag = dataSnapshot.getKey();
        if (tag != null) {
            switch (tag) {
                case "gameProgress":
                    parseProgress(dataSnapshot);
                    break;
                // A bare currentDate value is deliberately ignored here.
                case "currentDate":
                    break;
            }
        }
    }

    @Override
    public void onDataError(DatabaseError databaseError) {
    }
}
