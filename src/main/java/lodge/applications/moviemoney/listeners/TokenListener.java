/*
 * Combines a token result, with a separate no-argument hook for when there is no token, and the
 * same snapshot and error hooks as the data listeners.
 */
package lodge.applications.moviemoney.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

/**
 * Receives the ID token that FirebaseAuthManager.fetchIdToken asks for, and the snapshots of the
 * paths that the manager writes.
 */
public interface TokenListener {

    void onTokenReceived(String token);

    void onTokenUnavailable();

    void onDataChange(DataSnapshot snapshot);

    void onDataError(DatabaseError error);
}
