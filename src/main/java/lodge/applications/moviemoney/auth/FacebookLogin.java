/*
 * Starts a Facebook login that asks for the email and public_profile read permissions and receives
 * the result through a CallbackManager, which the hosting activity reaches through
 * getCallbackManager. On success the AuthListener is told first, then fetchProfile waits until a
 * profile is available and hands the listener the current access token. Cancel and error both
 * report a null bundle.
 */
package lodge.applications.moviemoney.auth;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import lodge.applications.moviemoney.listeners.AuthListener;

public class FacebookLogin{
    /**
     * Created once per instance. The same manager receives every callback that logIn registers.
     */
    CallbackManager callbackManager;
    Activity activity;
    AuthListener listener;

    public FacebookLogin(Activity activity){
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
    }

    public void setListener(AuthListener listener){
        this.listener = listener;
    }

    /**
     * Each call registers a new callback on the shared callbackManager.
     */
    public void logIn(){
        LoginManager
                .getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (listener != null){
                    listener.onFacebookLoginSuccess();
                }
                fetchProfile();
            }

            @Override
            public void onCancel() {
                if (listener != null){
                    // Passing null means the listener cannot tell a cancel from an error.
                    listener.onFacebookSignInFailed(null);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null){
                    listener.onFacebookSignInFailed(null);
                }
            }
        });
    }

    private void fetchProfile(){

        Profile profile = Profile.getCurrentProfile();
        // A profile that is already loaded is reported at once, without a tracker.
        if (profile != null) {
            notifyListener(buildProfileBundle(profile));
        }
        else{
            // Waits for the profile to be loaded, then stops tracking
            new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile profile, Profile currentProfile) {
                    // currentProfile may be null here. In that case buildProfileBundle returns an
                    // empty bundle.
                    notifyListener(buildProfileBundle(currentProfile));
                    // Stops after the first change, so a waiting login notifies the listener only
                    // once.
                    stopTracking();
                }
            };
        }
    }

    private Bundle buildProfileBundle(Profile profile){
        Bundle bundle = new Bundle();
        // A null profile gives an empty bundle rather than an exception.
        if (profile != null){

            bundle.putString("FIRST_NAME",profile.getFirstName());
            bundle.putString("LAST_NAME",profile.getLastName());
            bundle.putString("MIDDLE_NAME", profile.getMiddleName());
            bundle.putString("ID", profile.getId());
            bundle.putString("FACEBOOK_LINK",(profile.getLinkUri() != null ? profile.getLinkUri().toString() : ""));
            // Asks for a 200x200 picture URI. A null link or picture URI is stored as an empty
            // string.
            bundle.putString("FACEBOOK_PROFILE_PIC",(profile.getProfilePictureUri(200, 200) != null ? profile.getProfilePictureUri(200, 200).toString() : ""));
        }
        return bundle;
    }

    // The profile bundle is not passed on; the listener receives the current access token
    private void notifyListener(Bundle bundle){

        if (listener != null){
            listener.onFacebookAccessToken(AccessToken.getCurrentAccessToken());
        }
    }

    public CallbackManager getCallbackManager(){
        return callbackManager;
    }

    /**
     * Static, so the Facebook session can be cleared without a FacebookLogin instance.
     */
    public static void logOut(){
        LoginManager.getInstance().logOut();
    }

}
