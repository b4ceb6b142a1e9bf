package lodge.applications.moviemoney.listeners;

import com.google.firebase.database.DataSnapshot;

/**
 * Receives the snapshot of a single read (FirebaseAuthManager.readOnce).
 */
public interface DataCallback {

    void onDataReceived(DataSnapshot snapshot);
}
