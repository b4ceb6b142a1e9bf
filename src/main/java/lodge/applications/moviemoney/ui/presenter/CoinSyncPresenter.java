/*
 * Keeps the user's daily video coins in step between local storage and a Firebase path under
 * users/<uid>/gameProgress. incrementProgress and checkDailyLimit work on the locally saved
 * AppState, resetting the daily count first when the stored date is over a day past the last sync.
 * Each increment is saved locally and then pushed remotely. Remote reads come back through
 * onDataChange, which parses the snapshot, saves it locally and reports counts to the
 * CoinViewCallback. The database helper is created lazily on first use and needs the context to be
 * an Activity. scheduleRefresh writes the server time once a minute until cancelRefresh.
 */
package lodge.applications.moviemoney.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.auth.FirebaseAuthManager;
import lodge.applications.moviemoney.callback.CoinSyncCallback;
import lodge.applications.moviemoney.listener.CoinViewCallback;
import lodge.applications.moviemoney.listeners.DataListener;
import lodge.applications.moviemoney.scope.MovieMoneyApp;
import lodge.applications.moviemoney.state.AppState;
import lodge.applications.moviemoney.util.AppUtils;

public class CoinSyncPresenter implements DataListener, CoinSyncCallback {

    Context context;

    FirebaseAuthManager database;

    CoinViewCallback listener;

    /**
     * Created with the presenter, so its callbacks run on the thread that built the presenter.
     */
    final Handler refreshHandler = new Handler();

    public CoinSyncPresenter(Context context) {
        this.context = context;
    }

    public void setListener(CoinViewCallback listener) {
        this.listener = listener;
    }

    /**
     * Writes a partial update of the progress node, leaving keys not listed here untouched.
     * isCashOutComplete is always written as false, and the sync timestamp uses
     * ServerValue.TIMESTAMP, which the Firebase server replaces with its own time in milliseconds.
     */
    public void pushProgress(AppState progress) {
        ensureDatabase();

        Map<String, Object> append = new HashMap<>();
        append.put("coinsCount", progress.getCoinsCount());
        append.put("grassCount", progress.getGrassCount());
        append.put("fenceCount", progress.getFenceCount());
        append.put("isCashOutComplete", false);
        append.put("dailyTwentyCount", progress.getDailyTwentyCount());
        append.put("remoteGameProgressSyncTimestamp", ServerValue.TIMESTAMP);

        if (database.getCurrentUserId() != null) {
            // The comma path splits into the segments users, <uid> and gameProgress. Nothing is
            // written when no user is signed in.
            database.updateChildren(append, buildProgressPath(database.getCurrentUserId()).split(","));
        }
    }

    /**
     * ensureDatabase must run first, because loadRemoteProgress uses database without checking for
     * null.
     */
    public void syncProgress() {
        ensureDatabase();
        loadRemoteProgress();
    }

    public void loadRemoteProgress() {
        // A read starts only with a context, a signed-in user and a network connection. If any of
        // these is missing, the toast says no internet, even when the real cause is a missing
        // user.
        if (context != null && database.getCurrentUserId() != null && AppUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.showProgress();
            }
            // The result arrives later in onDataChange, which also hides the progress this method
            // showed.
            database.readValue(buildProgressPath(database.getCurrentUserId()).split(","));
        } else {
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void refreshDate() {
        ensureDatabase();
        if (context != null && database.getCurrentUserId() != null && AppUtils.isNetworkAvailable(context)) {
            // Writes the server timestamp to users/<uid>/gameProgress/currentDate, the value
            // resetIfExpired later compares against the sync time.
            database.writeObject(ServerValue.TIMESTAMP, buildDatePath(database.getCurrentUserId()).split(","));
        }
    }

    public void updateListener(AppState progress) {
        // The remaining-videos and points values come from the reset-checked state p. The time
        // value comes from the argument as passed.
        AppState p = resetIfExpired(progress);
        if (listener != null) {
            listener.onRemainingVideos(p.getDailyTwentyCount());
            listener.onPointsChanged(p.getCoinsCount());
            listener.onTimeChanged(progress.getRemoteSyncTimestamp());
        }
    }

    // Starts a fresh daily count once the stored date and the last sync are more than a day apart;
    // the fresh count counts from that date, so it is not started again until the next day.
    private AppState resetIfExpired(AppState progress) {
        // The reset is skipped when either timestamp is still zero, so progress that has never
        // synced or has no stored date keeps its daily count.
        if (progress.getRemoteSyncTimestamp() > 0) {
            long currentDate = progress.getCurrentDate();
            long syncTimestamp = progress.getRemoteSyncTimestamp();

            if (currentDate != 0) {
                boolean expired = AppUtils.isMoreThanADayApart(currentDate, syncTimestamp);
                if (expired) {
                    progress = createDefaultProgress();
                }
            }
        }

        return progress;
    }

    /**
     * Starts from the stored local progress rather than a blank AppState, so coins and share flags
     * carry over and only the daily count is cleared.
     */
    private AppState createDefaultProgress() {
        AppState progress = AppUtils.loadGameProgress();
        progress.setDailyTwentyCount(0);
        progress.setRemoteSyncTimestamp(progress.getCurrentDate());
        AppUtils.saveGameProgress(progress);
        return progress;
    }

    /**
     * Adds one coin per watched video, up to 20 a day. For example, coins 50 and count 19 become
     * 51 and 20. A further call at count 20 changes nothing, yet still saves and pushes the same
     * values.
     */
    public void incrementProgress() {
        AppState p = AppUtils.loadGameProgress();

        if (p != null) {
            p = resetIfExpired(p);
            int coins = p.getCoinsCount();
            int count = p.getDailyTwentyCount();

            if (count < 20) {
                coins = coins + 1;
                count = count + 1;
            }

            p.setCoinsCount(coins);
            // The grass and fence counts are always set to the coin total.
            p.setGrassCount(coins);
            p.setFenceCount(coins);
            p.setDailyTwentyCount(count);

            // The listener is updated before the local save and the remote push, so the UI shows
            // the new totals even if the push fails.
            updateListener(p);
            AppUtils.saveGameProgress(p);
            pushProgress(p);
        }
    }

    /**
     * The presenter registers as the data listener here, so every read it issues reports back to
     * onDataChange.
     */
    private void ensureDatabase() {
        if (database == null) {
            database = new FirebaseAuthManager((Activity) context);
            database.setDataListener(this);
        }
    }

    private String buildProgressPath(String userId) {
        return "users," + userId + "," + "gameProgress";
    }

    private String buildDatePath(String uid) {
        return "users," + uid + "," + "gameProgress" + "," + "currentDate";
    }

    /**
     * Builds a fresh AppState from the snapshot's children. Keys that are missing keep the
     * AppState defaults, null values fall back to "0" or "false", and unknown keys are ignored. A
     * non-numeric count or timestamp makes the parse throw NumberFormatException.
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

        // The remote state overwrites local progress wholesale, and only then is it shown, passing
        // through the daily reset check.
        AppUtils.saveGameProgress(progress);
        updateListener(progress);
    }

    // Returns true when another video may be played; otherwise tells the listener why not.
    public boolean checkDailyLimit(boolean playing) {
        // The result depends on the daily count and the coin total. At 20 or more videos it
        // reports the limit and returns false. Below that, a plain play always passes, while
        // playing with coins needs at least 200: 200 coins pass, and 150 shows the auto-play info
        // with 150 and returns false.
        AppState p = AppUtils.loadGameProgress();
        if (p != null) {
            AppState progress = resetIfExpired(p);
            int count = progress.getDailyTwentyCount();
            int coins = progress.getCoinsCount();

            if (count >= 20) {
                if (listener != null) {
                    listener.showLimitReached();
                }
            } else {
                if (playing && coins > 199) {
                    return true;
                } else if (!playing) {
                    return true;
                } else {
                    if (playing && listener != null) {
                        listener.showAutoPlayInfo(coins);
                    }
                }
            }
        } else {
            // With no local progress it asks the user to wait, starts a remote sync and returns
            // false. The sync fills local storage for the next check.
            if (listener != null) {
                listener.showMessage(context.getString(R.string.fetching_user_date));
            }
            syncProgress();
        }
        return false;
    }

    @Override
    public void onFacebookLogin(Bundle extras) {

    }

    @Override
    public void onFacebookLogout(Bundle extras) {

    }

    /**
     * Dispatches on the key of the node that changed: the whole progress node is parsed, and a
     * bare currentDate value is stored app-wide. Progress is hidden for every reply, whatever its
     * key.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if (listener != null) {
            listener.hideProgress();
        }

        String tag = dataSnapshot.getKey();
        if (tag != null) {
            switch (tag) {
                case "gameProgress":
                    parseProgress(dataSnapshot);
                    break;
                case "currentDate":
                    handleCurrentDate(dataSnapshot);
                    break;
            }
        }
    }

    private void handleCurrentDate(DataSnapshot dataSnapshot) {
        Long current = (Long) dataSnapshot.getValue();

        if (dataSnapshot != null && dataSnapshot.getValue() instanceof Long) {
            // Only a Long value is copied into the app-wide field; other value types leave it as
            // it was.
            MovieMoneyApp.currentDate = (Long) dataSnapshot.getValue();
        }

        Log.d("value_current_date", current + "");

    }

    @Override
    public void onDataError(DatabaseError databaseError) {
        if (listener != null) {
            listener.hideProgress();
        }
    }

    // Writes the server timestamp now and then again every minute, until cancelRefresh.
    public void scheduleRefresh() {
        // Cancelling first leaves at most one pending refresh, even when this is called
        // repeatedly. The context must be an Activity for the reposted run.
        cancelRefresh();
        refreshDate();
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scheduleRefresh();
                    }
                });
            }
        }, 60000);
    }

    public void cancelRefresh() {
        refreshHandler.removeCallbacksAndMessages(null);
    }
}
