/*
 * Turns connectivity broadcasts into calls on one static listener, which HomeActivity sets to
 * itself. Each broadcast reads the online state through AppUtils.isNetworkAvailable and the active
 * network's type, with -1 meaning there is no active network. The first broadcast after the
 * process starts always notifies the listener. Later broadcasts notify it only when the type
 * differs from the one seen on the previous broadcast.
 */
package lodge.applications.moviemoney.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import lodge.applications.moviemoney.util.AppUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    String tag = NetworkChangeReceiver.class.getSimpleName();

    /**
     * Kept static so the comparison survives across receiver instances. The first event does not
     * store its type here, so the second event is compared against -1.
     */
    private static int lastType = -1;
    private static boolean firstEvent = true;

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isOnline);
    }

    public static ConnectivityListener listener;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean isOnline = AppUtils.isNetworkAvailable(context);
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int type = -1;
        final NetworkInfo ni = manager.getActiveNetworkInfo();
        if (null != ni) {
            type = ni.getType();
        }
        if (firstEvent) {
            if (listener != null) {
                listener.onConnectivityChanged(isOnline);
            }
            firstEvent = false;
        }
        else

        {
            // Both branches below notify with the same online flag. A switch from Wi-Fi to no
            // network reports offline, while two broadcasts on the same type report nothing.
            if (lastType != type) {
                if (null != ni) {
                    ni.isConnectedOrConnecting();
                    Log.i(tag, "network connection present");
                    if (listener != null) {
                        listener.onConnectivityChanged(isOnline);
                    }
                }
                else {
                    if (listener != null) {
                        listener.onConnectivityChanged(isOnline);
                    }
                }
            }
            lastType = type;
        }
    }
}
