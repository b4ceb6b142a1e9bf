/*
 * Declares paired success and failure callbacks for log-in, sign-up, password reset and log-out,
 * each carrying a Bundle, plus one progress hook.
 */
package lodge.applications.moviemoney.callback;

import android.os.Bundle;

/**
 * What LoginPresenter tells the screen that started a log-in, sign-up or password reset. Failure
 * bundles carry ERROR_MESSAGE, or are null when the Facebook login was cancelled.
 */
public interface AuthCallback {

    void onLoginSuccess(Bundle event);

    void onLoginFailure(Bundle event);

    void onSignUpSuccess(Bundle event);

    void onSignUpFailure(Bundle event);

    void onPasswordResetSuccess(Bundle event);

    void onPasswordResetFailure(Bundle event);

    /**
     * Takes no argument, so it can carry no result data.
     */
    void showProgress();

    void onLogoutSuccess(Bundle event);

    void onLogoutFailure(Bundle event);
}
