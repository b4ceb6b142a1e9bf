package lodge.applications.moviemoney.ui.presenter;

import android.app.Activity;
import android.content.Context;

import lodge.applications.moviemoney.auth.FirebaseAuthManager;
import lodge.applications.moviemoney.callback.GameProgressListener;
import lodge.applications.moviemoney.state.AppState;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.util.AppUtils;

public class GameProgressSyncer implements GameProgressListener {

    Context context;

    FirebaseAuthManager database;

    public GameProgressSyncer(Context context) {
        this.context = context;
    }

    public void loadProgress() {
        ensureDatabase();
        if (database.getUserId() != null) {
            database.addValueListener(this, buildProgressPath(database.getUserId()).split(","));
        }
    }

    public void refreshProgress() {
        if (context != null && database.getUserId() != null && AppUtils.isNetworkAvailable(context)) {
            database.readValue(buildProgressPath(database.getUserId()).split(","));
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

        if(context instanceof HomeActivity){
            ((HomeActivity)context).onGameProgressLoaded(progress);
        }
    }

    @Override
    public void onDataChanged(com.google.firebase.database.a_2 dataSnapshot) {
        String tag = dataSnapshot.c();
        if (tag != null) {
            switch (tag) {
                case "gameProgress":
                    parseProgress(dataSnapshot);
                    break;
                case "currentDate":
                    break;
            }
        }
    }
}
