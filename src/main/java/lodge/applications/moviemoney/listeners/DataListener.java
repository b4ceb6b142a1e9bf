/*
 * Has the same two methods as ChangeListener, but is a separate type, so neither can be passed
 * where the other is expected.
 */
package lodge.applications.moviemoney.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

/**
 * FirebaseAuthManager's data listener: the snapshots and errors of the paths it writes, observes
 * or reads.
 */
public interface DataListener {

    void onDataChange(DataSnapshot snapshot);

    void onDataError(DatabaseError error);
}
