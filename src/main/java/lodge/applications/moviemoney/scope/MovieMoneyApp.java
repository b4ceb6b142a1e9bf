/*
 * Application subclass that starts crash reporting and the survey SDK when the process starts. It
 * exposes itself through a static getter so utility code can reach a Context without one being
 * passed in. It also holds process-wide static state and clears the shared image cache on request.
 */
package lodge.applications.moviemoney.scope;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.multidex.MultiDex;
import android.text.format.Formatter;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.LruCache;
import com.tapr.sdk.TapResearch;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.util.AppUtils;

public class MovieMoneyApp extends Application {

    /**
     * Set in onCreate, and getInstance returns null before that, so AppUtils helpers that use it
     * must not run earlier.
     */
    private static MovieMoneyApp instance;
    public static ArrayList<Activity> activities = new ArrayList<Activity>();
    public static Long currentDate = 0L;
    /**
     * This default is kept when no WifiManager is available; otherwise it is replaced by the Wi-Fi
     * address formatted as dotted text.
     */
    private String ipAddress = "8.8.8.8";

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        instance = this;
        final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (wifiManager != null) {
            int ipAddressInt = wifiManager.getConnectionInfo().getIpAddress();
            ipAddress = Formatter.formatIpAddress(ipAddressInt);
        }

        // Tap Research
        TapResearch.configure(getString(R.string.tap_research_api_token), this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here rather than in onCreate so that secondary dex files can be loaded before
        // any other app code runs.
        MultiDex.install(this);
    }

    public static MovieMoneyApp getInstance() {
        return instance;
    }

    /**
     * Empties the LruCache shared through AppUtils.getImageCache, then asks the runtime for a
     * garbage collection.
     */
    public void clearImageCache() {
        LruCache cache = AppUtils.getImageCache();
        cache.clear();
        System.gc();
    }
}
