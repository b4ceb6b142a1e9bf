package lodge.applications.moviemoney.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

/**
 * Receives the snapshots and errors of the paths that FirebaseAuthManager writes or observes.
 */
public interface DataListener {

    void onDataChange(DataSnapshot snapshot);

    void onDataError(DatabaseError error);
}
