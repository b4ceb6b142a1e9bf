package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Plain stand-in for the Facebook SDK's login, a sign-in service. logInWithReadPermissions starts
 * the login screen for a result; no screen answers it here, so the host (or a test) hands back
 * RESULT_OK, which logs in the one local test user, or another code, which cancels. The result
 * reaches the registered callback through the activity's CallbackManager.
 */
public class LoginManager {

    public static final String LOGIN_ACTION = "com.facebook.LOGIN";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Fires a bare intent with this action; Facebook opens its own login activity or app instead.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        // Any RESULT_OK logs in one fixed user and data is never read; Facebook
                        // reads the result from data and may call onError.
                        if (resultCode == Activity.RESULT_OK) {
                            AccessToken.setCurrentAccessToken(new AccessToken("local-token-1000"));
                            Profile.setCurrentProfile(new Profile("1000", "Test", null, "User",
                                    Uri.parse("https://www.facebook.com/1000")));
                            callback.onSuccess(new LoginResult());
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
