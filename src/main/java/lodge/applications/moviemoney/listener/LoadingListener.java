/*
 * One hook through which its caller hands over a whole AppState object.
 */
package lodge.applications.moviemoney.listener;

import lodge.applications.moviemoney.state.AppState;

/**
 * A home page that HomeActivity hands the loaded game progress to.
 */
public interface LoadingListener {

    void onStateChanged(AppState state);
}
