/*
 * Routes email and Facebook sign-in, sign-up and password reset through lazily created
 * FirebaseAuthManager and FacebookLogin helpers, and relays their outcomes to an AuthCallback.
 * Facebook login hands the resulting access token to Firebase, so a Facebook user ends up signed
 * in to Firebase too. Each success records the login method and user ID locally before notifying
 * the callback. The context must be an Activity, because both helpers are built from it.
 */
package lodge.applications.moviemoney.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

import lodge.applications.moviemoney.auth.FacebookLogin;
import lodge.applications.moviemoney.auth.FirebaseAuthManager;
import lodge.applications.moviemoney.callback.AuthCallback;
import lodge.applications.moviemoney.listeners.AuthListener;
import lodge.applications.moviemoney.util.AppUtils;

public class LoginPresenter implements AuthListener {

    Context context;

    AuthCallback listener;

    FirebaseAuthManager firebaseLogin;

    FacebookLogin facebookLogin;

    public LoginPresenter(Context context, AuthCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loginWithFacebook() {
        ensureFacebook();
        // The listener is set before every call, so results reach this presenter whichever entry
        // point created the helper.
        facebookLogin.setListener(this);
        facebookLogin.logIn();
    }

    /**
     * Returns null until loginWithFacebook has created the Facebook helper.
     */
    public CallbackManager getCallbackManager(){
        if(facebookLogin != null){
            return facebookLogin.getCallbackManager();
        }
        return null;
    }

    // Signs out of both Firebase and Facebook.
    public void logout(){
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
    }

    public boolean isLoggedIn(){
        // Reflects only the Firebase session; a Facebook session by itself does not count.
        return FirebaseAuthManager.isSignedIn();
    }

    public void loginWithEmail(String userName, String password){
        ensureFirebase();
        firebaseLogin.setListener(this);
        firebaseLogin.signIn(userName, password);
    }

    public void registerWithEmail(String userName, String password){
        ensureFirebase();
        firebaseLogin.setListener(this);
        firebaseLogin.signUp(userName, password);
    }

    public void resetPassword(String userName){
        ensureFirebase();
        firebaseLogin.setListener(this);
        firebaseLogin.sendPasswordReset(userName);
    }

    @Override
    public void onFacebookSignInSuccess(Bundle extras) {
        AppUtils.saveLoginMethod("FACEBOOK_LOGIN");
        // The user ID is read from the "USER_ID" extra, which must be set by whatever posts this
        // event.
        AppUtils.saveUserId(extras.getString("USER_ID"));
        if(listener != null){
            listener.onLoginSuccess(extras);
        }
    }

    @Override
    public void onPasswordResetFailed(Bundle extras) {

        if(listener != null){
            listener.onPasswordResetFailure(extras);
        }
    }

    @Override
    public void onSignInSuccess(Bundle extras) {
        AppUtils.saveLoginMethod("FIRE_BASE_LOGIN");
        AppUtils.saveUserId(extras.getString("USER_ID"));
        if(listener != null){
            listener.onLoginSuccess(extras);
        }
    }

    @Override
    public void onSignUpFailed(Bundle extras) {
        if(listener != null){
            listener.onSignUpFailure(extras);
        }
    }

    @Override
    public void onSignUpSuccess(Bundle extras) {
        // A successful sign-up stores the same login method and user ID as a sign-in, so a newly
        // registered user counts as logged in.
        AppUtils.saveLoginMethod("FIRE_BASE_LOGIN");
        AppUtils.saveUserId(extras.getString("USER_ID"));
        if(listener != null){
            listener.onSignUpSuccess(extras);
        }
    }

    @Override
    public void onPasswordResetSent(Bundle params) {
        if(listener != null){
            listener.onPasswordResetSuccess(params);
        }
    }

    @Override
    public void onFacebookAccessToken(AccessToken accessToken) {
        ensureFirebase();
        firebaseLogin.setListener(this);
        firebaseLogin.signInWithFacebook(accessToken);
    }


    @Override
    public void onSignInFailed(Bundle extras) {
        if(listener != null){
            listener.onLoginFailure(extras);
        }
    }

    @Override
    public void onFacebookSignInFailed(Bundle extras) {
        if(listener != null){
            listener.onLoginFailure(extras);
        }
    }

    /**
     * Shows progress only; the sign-in is finished later by the Firebase exchange of the access
     * token.
     */
    @Override
    public void onFacebookLoginSuccess() {
        if(listener != null){
            listener.showProgress();
        }
    }

    private void ensureFirebase(){
        if(firebaseLogin == null){
            firebaseLogin = new FirebaseAuthManager((Activity)context);
        }
    }

    private void ensureFacebook(){
        if(facebookLogin == null){
            facebookLogin = new FacebookLogin((Activity)context);
        }
    }
}
