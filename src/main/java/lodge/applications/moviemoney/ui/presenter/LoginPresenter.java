package lodge.applications.moviemoney.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.login.g;
import com.google.firebase.auth.FirebaseAuth;

import lodge.applications.moviemoney.auth.FacebookLogin;
import lodge.applications.moviemoney.auth.FirebaseAuthManager;
import lodge.applications.moviemoney.callback.AuthCallback;
import lodge.applications.moviemoney.callback.AuthListener;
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
        facebookLogin.setListener(this);
        facebookLogin.logIn();
    }

    public com.facebook.e getFacebookToken(){
        if(facebookLogin != null){
            return facebookLogin.getCallbackManager();
        }
        return null;
    }

    // Signs out of both Firebase and Facebook.
    public void logout(){
        FirebaseAuth.getInstance().d();
        g.c().d();
    }

    public boolean isLoggedIn(){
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
        firebaseLogin.signInWithCustomToken(userName);
    }

    @Override
    public void onFacebookLogin(Bundle extras) {
        AppUtils.saveLoginMethod("FACEBOOK_LOGIN");
        AppUtils.saveUserId(extras.getString("ID"));
        if(listener != null){
            listener.onFacebookLoggedIn(extras);
        }
    }

    @Override
    public void onFacebookLogout(Bundle extras) {

        if(listener != null){
            listener.onFacebookLoggedOut(extras);
        }
    }

    @Override
    public void onFirebaseLogin(Bundle extras) {
        AppUtils.saveLoginMethod("FIRE_BASE_LOGIN");
        AppUtils.saveUserId(extras.getString("USER_ID"));
        if(listener != null){
            listener.onFirebaseLoggedIn(extras);
        }
    }

    @Override
    public void onFirebaseLogout(Bundle extras) {
        if(listener != null){
            listener.onFirebaseLoggedOut(extras);
        }
    }

    @Override
    public void onFirebaseRegister(Bundle extras) {
        AppUtils.saveLoginMethod("FIRE_BASE_LOGIN");
        AppUtils.saveUserId(extras.getString("USER_ID"));
        if(listener != null){
            listener.onFirebaseRegistered(extras);
        }
    }

    @Override
    public void onFirebaseResetPassword(Bundle params) {
        if(listener != null){
            listener.onPasswordResetSent(params);
        }
    }

    @Override
    public void onFacebookToken(AccessToken accessToken) {
        ensureFirebase();
        firebaseLogin.setListener(this);
        firebaseLogin.signInWithFacebook(accessToken);
    }


    @Override
    public void onLoginError(Bundle extras) {
        if(listener != null){
            listener.onAuthError(extras);
        }
    }

    @Override
    public void onLoginCancel(Bundle extras) {
        if(listener != null){
            listener.onAuthCancelled(extras);
        }
    }

    @Override
    public void onLoginComplete() {
        if(listener != null){
            listener.onAuthCompleted();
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
