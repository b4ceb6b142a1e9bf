package lodge.applications.moviemoney.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.k;

import java.util.HashMap;
import java.util.Map;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.auth.FirebaseAuthManager;
import lodge.applications.moviemoney.callback.CoinSyncCallback;
import lodge.applications.moviemoney.callback.CoinViewCallback;
import lodge.applications.moviemoney.listener.DatabaseValueListener;
import lodge.applications.moviemoney.scope.MovieMoneyApp;
import lodge.applications.moviemoney.state.AppState;
import lodge.applications.moviemoney.util.AppUtils;

public class CoinSyncPresenter implements DatabaseValueListener, CoinSyncCallback {

    Context context;

    FirebaseAuthManager database;

    CoinViewCallback listener;

    public CoinSyncPresenter(Context context) {
        this.context = context;
    }

    public void setListener(CoinViewCallback listener) {
        this.listener = listener;
    }

    public void pushProgress(AppState progress) {
        ensureDatabase();

        Map<String, Object> append = new HashMap<>();
        append.put("coinsCount", progress.getCoinsCount());
        append.put("grassCount", progress.getGrassCount());
        append.put("fenceCount", progress.getFenceCount());
        append.put("isCashOutComplete", false);
        append.put("dailyTwentyCount", progress.getDailyTwentyCount());
        append.put("remoteGameProgressSyncTimestamp", k.a);

        if (database.getUserId() != null) {
            database.updateValues(append, buildProgressPath(database.getUserId()).split(","));
        }
    }

    public void syncProgress() {
        ensureDatabase();
        loadRemoteProgress();
    }

    public void loadRemoteProgress() {
        if (context != null && database.getUserId() != null && AppUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onSyncStarted();
            }
            database.readValue(buildProgressPath(database.getUserId()).split(","));
        } else {
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void refreshDate() {
        ensureDatabase();
        if (context != null && AppUtils.isNetworkAvailable(context)) {
            database.setValue((Object) k.a, buildDatePath(database.getUserId()).split(","));
        }
    }

    public void updateListener(AppState progress) {
        AppState p = resetIfExpired(progress);
        if (listener != null) {
            listener.onDailyCountChanged(p.getDailyTwentyCount());
            listener.onCoinsChanged(p.getCoinsCount());
            listener.onSyncTimestampChanged(progress.getRemoteSyncTimestamp());
        }
    }

    // Starts a fresh daily count once the stored date and the last sync are more than a day apart.
    private AppState resetIfExpired(AppState progress) {
        if (progress.getRemoteSyncTimestamp() > 0) {
            long l = progress.getCurrentDate();
            long t = progress.getRemoteSyncTimestamp();

            if (l != 0) {
                boolean expired = AppUtils.isMoreThanADayApart(l, t);
                if (expired) {
                    progress = createDefaultProgress();
                }
            }
        }

        return progress;
    }

    private AppState createDefaultProgress() {
        AppState progress = AppUtils.loadGameProgress();
        progress.setDailyTwentyCount(0);
        AppUtils.saveGameProgress(progress);
        return progress;
    }

    public void incrementProgress() {
        AppState p = AppUtils.loadGameProgress();

        if (p != null) {
            int coins = p.getCoinsCount();
            int count = p.getDailyTwentyCount();

            if (count < 20) {
                coins = coins + 1;
                count = count + 1;
            }

            p.setCoinsCount(coins);
            p.setGrassCount(coins);
            p.setFenceCount(coins);
            p.setDailyTwentyCount(count);

            updateListener(p);
            AppUtils.saveGameProgress(p);
            pushProgress(p);
        }
    }

    private void ensureDatabase() {
        if (database == null) {
            database = new FirebaseAuthManager((Activity) context);
            database.setValueListener(this);
        }
    }

    private String buildProgressPath(String userId) {
        return "users," + userId + "," + "gameProgress";
    }

    private String buildDatePath(String uid) {
        return "users," + uid + "," + "gameProgress" + "," + "currentDate";
    }

    private void parseProgress(com.google.firebase.database.a_2 dataSnapshot) {
        AppState progress = new AppState();
        for (com.google.firebase.database.a_2 s : dataSnapshot.d()) {
            switch (s.c()) {
                case "coinsCount":
                    String a = s.a() != null ? s.a().toString() : "0";
                    progress.setCoinsCount(Integer.parseInt(a));
                    break;
                case "dailyTwentyCount":
                    String b = s.a() != null ? s.a().toString() : "0";
                    progress.setDailyTwentyCount(Integer.parseInt(b));
                    break;
                case "grassCount":
                    String c = s.a() != null ? s.a().toString() : "0";
                    progress.setGrassCount(Integer.parseInt(c));
                    break;
                case "fenceCount":
                    String d = s.a() != null ? s.a().toString() : "0";
                    progress.setFenceCount(Integer.parseInt(d));
                    break;
                case "remoteGameProgressSyncTimestamp":
                    String e = s.a() != null ? s.a().toString() : "0";
                    progress.setRemoteSyncTimestamp(Long.parseLong(e));
                    break;
                case "currentDate":
                    String f = s.a() != null ? s.a().toString() : "0";
                    progress.setCurrentDate(Long.parseLong(f));
                    break;
                case "isFacebookSharePerformed":
                    String g = s.a() != null ? s.a().toString() : "false";
                    progress.setFacebookSharePerformed(Boolean.parseBoolean(g));
                    break;
                case "isTwitterSharePerformed":
                    String h = s.a() != null ? s.a().toString() : "false";
                    progress.setTwitterSharePerformed(Boolean.parseBoolean(h));
                    break;
                case "isTextSharePerformed":
                    String i = s.a() != null ? s.a().toString() : "false";
                    progress.setTextSharePerformed(Boolean.parseBoolean(i));
                    break;
                case "isCashOutComplete":
                    String j = s.a() != null ? s.a().toString() : "false";
                    progress.setCashOutComplete(Boolean.parseBoolean(j));
                    break;
            }
        }

        AppUtils.saveGameProgress(progress);
        updateListener(progress);
    }

    // Returns true when another video may be played; otherwise tells the listener why not.
    public boolean checkDailyLimit(boolean playing) {
        AppState p = AppUtils.loadGameProgress();
        if (p != null) {
            AppState progress = resetIfExpired(p);
            int count = progress.getDailyTwentyCount();
            int coins = progress.getCoinsCount();

            if (count >= 20) {
                if (listener != null) {
                    listener.onDailyLimitReached();
                }
            } else {
                if (playing && coins > 199) {
                    return true;
                } else if (!playing) {
                    return true;
                } else {
                    if (playing && listener != null) {
                        listener.onAutoPlayLocked(coins);
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.showProgressMessage(context.getString(R.string.fetching_user_date));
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

    @Override
    public void onDataChanged(com.google.firebase.database.a_2 dataSnapshot) {

        if (listener != null) {
            listener.onSyncFinished();
        }

        String tag = dataSnapshot.c();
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

    private void handleCurrentDate(com.google.firebase.database.a_2 dataSnapshot) {
        Long current = (Long) dataSnapshot.a();

        if (dataSnapshot != null && dataSnapshot.a() instanceof Long) {
            MovieMoneyApp.lastCleanupTime = (Long) dataSnapshot.a();
        }

        Log.d("value_current_date", current + "");

    }

    @Override
    public void onCancelled(com.google.firebase.database.b_2 databaseError) {
        if (listener != null) {
            listener.onSyncFinished();
        }
    }

    // Writes the server timestamp now and then again every minute.
    public void scheduleRefresh() {
        refreshDate();
        new Handler().postDelayed(new Runnable() {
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
}
