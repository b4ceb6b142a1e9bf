package lodge.applications.moviemoney.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

/**
 * Utility to see if proxy of a wifi connection is enabled.
 *
 */
public class WifiProxyChecker {

    Context context;



    public WifiProxyChecker(Context context) {
        super();
        this.context = context;
    }

    /**
     * getField finds only public fields, including inherited ones. It throws NoSuchFieldException
     * when the name is absent.
     */
    public static Object getPublicField(Object object, String fieldName)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        return object.getClass().getField(fieldName).get(object);
    }

    /** Returns the configuration of the wifi network the device is
     * connected to, or null if wifi is off or none matches. */
    public WifiConfiguration findCurrentConfiguration(WifiManager manager) {

        WifiConfiguration currentWifiConfig = null;
        if (manager.isWifiEnabled()) { // Wifi is enabled

            List<WifiConfiguration> configurationList = manager.getConfiguredNetworks();
            WifiInfo currentWifi = manager.getConnectionInfo();
            int id = currentWifi.getNetworkId();

            // When several configurations share the network id, the last one in the list wins.
            for (int i = 0; i <  configurationList.size(); i++) {
                WifiConfiguration conf = configurationList.get(i);
                if (conf.networkId != id) {
                    continue;
                } else {
                    currentWifiConfig = conf;
                }
            }


            return currentWifiConfig;
        } // Wifi is OFF
        return currentWifiConfig;
    }

    /**
     * Detects a proxy from the text of the configuration's link properties. If that field is
     * absent, it falls back to the whole configuration's toString(). Any other reflection failure
     * leaves nameValue null, which returns false.
     */
    public boolean isProxyEnabled() {

        WifiConfiguration currentWifiConfig = findCurrentConfiguration((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        if (currentWifiConfig == null) {
            return false; // Wifi is NOT connected and/or ON
        }
        // Wifi is ON and connected
        String nameValue = null;
        try {
            nameValue = getPublicField(currentWifiConfig, "linkProperties").toString();
        } catch (NoSuchFieldException e) {
            nameValue = currentWifiConfig.toString();
            Log.d("Tag", e.toString());
        } catch (Exception e) {
        }
        if (nameValue != null)
            return (nameValue.contains("HttpProxy")) || (nameValue.contains("HTTP proxy"));
        else return false;
    }

}
