/*
 * Callbacks for each step of signing in: the Facebook login, its access token, the Facebook
 * sign-in, and e-mail sign-in, sign-up and password reset, each step with a success and a failure
 * method.
 */
package lodge.applications.moviemoney.listeners;

import android.os.Bundle;

import com.facebook.AccessToken;

/**
 * Results of FacebookLogin and FirebaseAuthManager. Failures carry an ERROR_MESSAGE bundle, or
 * null when the Facebook login itself was cancelled or failed.
 */
public interface AuthListener {

    void onFacebookLoginSuccess();

    /**
     * The only member that takes a Facebook class instead of a Bundle.
     */
    void onFacebookAccessToken(AccessToken accessToken);

    void onFacebookSignInSuccess(Bundle bundle);

    void onFacebookSignInFailed(Bundle bundle);

    void onSignInSuccess(Bundle bundle);

    void onSignInFailed(Bundle bundle);

    void onSignUpSuccess(Bundle bundle);

    void onSignUpFailed(Bundle bundle);

    void onPasswordResetSent(Bundle bundle);

    void onPasswordResetFailed(Bundle bundle);
}
