/*
 * Two hooks for a database path: one receives each DataSnapshot, the other the DatabaseError when
 * the operation fails.
 */
package lodge.applications.moviemoney.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

/**
 * FirebaseAuthManager's child listener: the snapshots and errors of the paths it writes.
 */
public interface ChangeListener {

    void onDataChange(DataSnapshot snapshot);

    void onDataError(DatabaseError error);
}
