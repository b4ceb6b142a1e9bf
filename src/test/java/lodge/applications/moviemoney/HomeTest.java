/*
 * Checks HomeActivity for a signed-up user whose gameProgress node holds 150 coins and a daily
 * count of 5. The tests cover the four-tab pager with its titles and icons, live updates when the
 * progress in the database changes, the proxy dialog shown when the connected Wi-Fi network has an
 * HTTP proxy, and reloading progress on a connectivity broadcast. writeProgress replaces the whole
 * gameProgress node, so any field it omits is removed.
 */
package lodge.applications.moviemoney;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.fyber.Fyber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.HashMap;
import java.util.Map;

import lodge.applications.moviemoney.state.AppState;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.util.AppUtils;

import static lodge.applications.moviemoney.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private String uid;

    @Before
    public void signedInWithProgress() {
        uid = signUp(newEmail(), "password1");
        writeProgress(150, 5);
    }

    private void writeProgress(int coins, int today) {
        Map<String, Object> progress = new HashMap<String, Object>();
        progress.put("coinsCount", coins);
        progress.put("dailyTwentyCount", today);
        ref("users/" + uid + "/gameProgress").setValue(progress);
        idle();
    }

    /** The last ProxyDialog shown; the pages' progress dialogs come and go beside it. */
    private static Dialog proxyDialog() {
        // Keeps the last match rather than the first, so after a retry the newest ProxyDialog is
        // returned; btn_setting is what marks a dialog as one.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.btn_setting) != null) {
                found = dialog;
            }
        }
        return found;
    }

    private static int icon(TabLayout tabs, int index) {
        // getCreatedFromResId gives the drawable resource a tab icon was made from, so icons are
        // compared by resource id.
        return shadowOf(tabs.getTabAt(index).getIcon()).getCreatedFromResId();
    }

    @Test
    public void homeShowsFourTabsAndHandsProgressToThePages() {
        HomeActivity home = launch(HomeActivity.class, null);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        ViewPager pager = home.findViewById(R.id.view_pager_home);
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(string(R.string.watch_videos), home.getSupportActionBar().getTitle());
        assertEquals(R.drawable.movie, icon(tabs, 0));
        // Fyber was started with the Firebase uid as its user id.
        assertEquals(uid, Fyber.getStartedUserId(home));
        // The loaded progress is stored locally and shown in the header as 150.
        assertEquals(150, AppUtils.loadGameProgress().getCoinsCount());
        assertEquals("150", text(home, R.id.tv_total_points));

        // Selecting tab 2 moves the pager and changes the title; the selected tab shows offers
        // while the first tab switches from movie to movie_white.
        tabs.getTabAt(2).select();
        assertEquals(string(R.string.my_offers), home.getSupportActionBar().getTitle());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.offers, icon(tabs, 2));
        assertEquals(R.drawable.movie_white, icon(tabs, 0));

        // Writing 400 coins and a count of 7 reaches the open pages without a relaunch: 400
        // earned, 800 remaining, 7 watched today and 400 in the header.
        writeProgress(400, 7);
        assertEquals("400", text(home, R.id.tv_total_points_earned));
        assertEquals("800", text(home, R.id.tv_remaining_points));
        assertEquals("7", text(home, R.id.tv_watched_today));
        assertEquals("400", text(home, R.id.tv_total_points));
    }

    @Test
    public void wifiProxyShowsTheProxyDialog() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Sets an HTTP proxy on a saved network and makes that network the current connection
        // through its network id.
        WifiConfiguration proxied = new WifiConfiguration();
        proxied.setHttpProxy(ProxyInfo.buildDirectProxy("proxy.example", 3128));
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setNetworkId(wifi.addNetwork(proxied));
        shadowOf(wifi).setConnectionInfo(connection);

        HomeActivity home = launch(HomeActivity.class, null);
        Dialog dialog = proxyDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_setting).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());
        // 1542 is the request code that the settings button starts the system settings with.
        assertEquals(1542, settings.requestCode);

        // Retry while the proxy is still set closes this dialog and shows a new one.
        dialog.findViewById(R.id.btn_retry).performClick();
        assertFalse(dialog.isShowing());
        Dialog again = proxyDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        // After switching to a connection without the proxy, retry closes the dialog and nothing
        // replaces it, so proxyDialog still finds the same one.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        again.findViewById(R.id.btn_retry).performClick();
        assertFalse(again.isShowing());
        assertSame(again, proxyDialog());
    }

    @Test
    public void comingOnlineReloadsTheProgress() {
        launch(HomeActivity.class, null);
        // Clears the local copy with an empty AppState; the connectivity broadcast then brings
        // back 150 and 5 from the database.
        AppUtils.saveGameProgress(new AppState());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(150, AppUtils.loadGameProgress().getCoinsCount());
        assertEquals(5, AppUtils.loadGameProgress().getDailyTwentyCount());
    }
}
