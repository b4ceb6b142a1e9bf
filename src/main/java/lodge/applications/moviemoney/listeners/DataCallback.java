/*
 * Receiver of one database read, split into a success hook with a DataSnapshot and an error hook
 * with a DatabaseError.
 */
package lodge.applications.moviemoney.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

/**
 * Receives the snapshot of a single read (FirebaseAuthManager.readOnce), or its cancellation.
 */
public interface DataCallback {

    void onDataReceived(DataSnapshot snapshot);

    void onDataError(DatabaseError error);
}
