/*
 * Checks the home page's watch-for-points flow. Each test signs up a fresh user, seeds
 * gameProgress, launches HomeActivity and clicks the watch button, then compares the screen with
 * the local progress from AppUtils and with the database copy. The tests also cover the
 * twenty-video daily limit, the daily count starting over when the last sync is more than a day
 * old, the auto-play lock, and the closed home screen no longer writing the date.
 */
package lodge.applications.moviemoney;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import lodge.applications.moviemoney.scope.MovieMoneyApp;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.util.AppUtils;

import static lodge.applications.moviemoney.TestSupport.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Watch videos for points. */
@RunWith(RobolectricTestRunner.class)
public class WatchMovieTest {

    /**
     * One day in milliseconds, 86,400,000; the L makes the product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private String uid;

    /** Home with the given progress; the page writes the server date as currentDate at once. */
    private HomeActivity home(int coins, int today, long lastSync) {
        uid = signUp(newEmail(), "password1");
        Map<String, Object> progress = new HashMap<String, Object>();
        progress.put("coinsCount", coins);
        progress.put("dailyTwentyCount", today);
        progress.put("remoteGameProgressSyncTimestamp", lastSync);
        ref("users/" + uid + "/gameProgress").setValue(progress);
        return launch(HomeActivity.class, null);
    }

    private static Dialog latestDialogWith(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or the latest dialog lacks viewId, which tells the tests
        // which dialog is on top.
        return dialog != null && dialog.findViewById(viewId) != null ? dialog : null;
    }

    @Test
    public void eachVideoOfTheRotationEarnsAPoint() {
        HomeActivity home = home(0, 0, 0);
        // Twice round: the second AdColony turn has no cached ad and shows the one it requests.
        for (int video = 1; video <= 6; video++) {
            click(home, R.id.iv_watch_movie);
            // Each click adds one point and takes one from the day's twenty; after video 6, for
            // example, the screen shows 6 and 14.
            assertEquals("" + video, text(home, R.id.tv_total_points));
            assertEquals("" + (20 - video), text(home, R.id.tv_remaining_video_count));
        }
        assertEquals(6, AppUtils.loadGameProgress().getCoinsCount());
        assertEquals(6, AppUtils.loadGameProgress().getDailyTwentyCount());
        assertEquals(6L, read("users/" + uid + "/gameProgress/coinsCount"));
        assertEquals(6L, read("users/" + uid + "/gameProgress/dailyTwentyCount"));
        long synced = (Long) read("users/" + uid + "/gameProgress/remoteGameProgressSyncTimestamp");
        // The sync stamp must be recent, within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - synced) < 60000);
        assertTrue(read("users/" + uid + "/gameProgress/currentDate") instanceof Long);

        click(home, R.id.btn_redeem);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.view_pager_home)).getCurrentItem());
    }

    @Test
    public void closingHomeEndsItsAdAndDateRefreshQuietly() {
        uid = signUp(newEmail(), "password1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        String date = "users/" + uid + "/gameProgress/currentDate";
        // Overwrites the date home wrote with 5; the app's own currentDate must not follow the
        // change.
        ref(date).setValue(5L);
        idle();
        assertNotEquals(5L, (long) MovieMoneyApp.currentDate);

        click(home, R.id.iv_watch_movie);
        click(home, R.id.iv_watch_movie);
        // The third click is not idled before teardown, yet its point must still be saved, giving
        // three coins.
        home.findViewById(R.id.iv_watch_movie).performClick();
        controller.pause().stop().destroy();
        idle();
        assertEquals(3L, read("users/" + uid + "/gameProgress/coinsCount"));

        ref(date).setValue(5L);
        // Two minutes of simulated time after destroy; no refresh may replace the 5 during that
        // time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(5L, read(date));
    }

    @Test
    public void dailyLimitAutoPlayLockAndDayReset() {
        // Twenty videos already watched with a fresh sync, so the click only shows the limit
        // dialog and the points stay at 50.
        HomeActivity limited = home(50, 20, System.currentTimeMillis());
        click(limited, R.id.iv_watch_movie);
        assertNotNull(latestDialogWith(R.id.btn_limit_ok));
        assertEquals("50", text(limited, R.id.tv_total_points));

        // The last sync is a day and a minute back, so the daily count starts over and all 20
        // videos are available again.
        HomeActivity nextDay = home(50, 20, System.currentTimeMillis() - DAY - 60000);
        assertEquals("20", text(nextDay, R.id.tv_remaining_video_count));
        click(nextDay, R.id.iv_auto_play);
        Dialog info = latestDialogWith(R.id.tv_watch_count);
        assertEquals("Watch 150 more videos to enable",
                ((TextView) info.findViewById(R.id.tv_watch_count)).getText().toString());
        assertEquals("50", text(nextDay, R.id.tv_total_points));

        click(nextDay, R.id.iv_watch_movie);
        assertEquals("51", text(nextDay, R.id.tv_total_points));
        assertEquals("19", text(nextDay, R.id.tv_remaining_video_count));

        // Boundary cases: exactly DAY apart counts as more than a day, DAY - 1 does not, and a
        // later second argument gives false, so argument order matters.
        assertFalse(AppUtils.isMoreThanADayApart(DAY - 1, 0));
        assertTrue(AppUtils.isMoreThanADayApart(DAY, 0));
        assertFalse(AppUtils.isMoreThanADayApart(0, DAY));
    }
}
