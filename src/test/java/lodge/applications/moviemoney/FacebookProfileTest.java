/*
 * Drives Facebook login and the profile screen through AuthenticationActivity under Robolectric.
 * Each test starts with both the Firebase and the Facebook session cleared. answerLogin feeds a
 * result back to the login intent the activity started, and assertLoggedInAndHome checks every
 * trace a successful login leaves: a Firebase user, a toast, HomeActivity started, the activity
 * finishing, the client OS in the database, and two preference values.
 */
package lodge.applications.moviemoney;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import lodge.applications.moviemoney.ui.activity.AuthenticationActivity;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.ui.fragment.FacebookFragment;
import lodge.applications.moviemoney.ui.fragment.ProfileFragment;
import lodge.applications.moviemoney.ui.fragment.StartScreenFragment;

import static lodge.applications.moviemoney.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Log in with Facebook, and the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class FacebookProfileTest {

    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
    }

    /** Answers the Facebook login screen that the activity started, as its host would. */
    private static void answerLogin(Activity activity, int resultCode) {
        // Takes the next started-for-result intent, so each call uses up one login launch; with
        // none pending this is null and the next line throws.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_ACTION, login.intent.getAction());
        // Only the result code differs between the tests; the result intent is always empty.
        shadowOf(activity).receiveResult(login.intent, resultCode, new Intent());
        idle();
    }

    private static void assertLoggedInAndHome(Activity activity) {
        String uid = FirebaseAuth.getInstance().getUid();
        assertNotNull(uid);
        assertEquals("Login successful", toast());
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The user's profile node records ANDROID as the registered client OS.
        assertEquals("ANDROID", read("users/" + uid + "/userprofile/registeredClientOS"));
        assertEquals("FACEBOOK_LOGIN", prefs("APPLICATION_INFORMATION").getString("LOGIN_METHOD", null));
        // USER_ID holds the same uid as the Firebase user.
        assertEquals(uid, prefs("FIRE_BASE_LOGIN").getString("USER_ID", null));
    }

    @Test
    public void facebookButtonSignsInToFirebaseAndOpensHome() {
        AuthenticationActivity start = launch(AuthenticationActivity.class, null);
        click(start, R.id.btn_facebook);
        answerLogin(start, Activity.RESULT_OK);
        assertLoggedInAndHome(start);
    }

    @Test
    public void facebookFragmentLogsInFromItsIntent() {
        AuthenticationActivity screen = launch(AuthenticationActivity.class,
                new Intent().putExtra("FRAGMENT_NAME", FacebookFragment.class.getName()));
        answerLogin(screen, Activity.RESULT_OK);
        assertLoggedInAndHome(screen);
    }

    @Test
    public void cancelledLoginLeavesTheStartScreen() {
        AuthenticationActivity start = launch(AuthenticationActivity.class, null);
        click(start, R.id.btn_facebook);
        answerLogin(start, Activity.RESULT_CANCELED);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The cancelled login intent is still next in the started list and nothing follows it, so
        // HomeActivity was never started.
        assertEquals(LoginManager.LOGIN_ACTION, nextStarted(start).getAction());
        assertNull(nextStarted(start));
        assertFalse(start.isFinishing());
        assertTrue(fragmentIn(start) instanceof StartScreenFragment);
    }

    @Test
    public void profileShowsTheSavedUserIdAndLogsOut() {
        signUp(newEmail(), "password1");
        // Overwrites the saved id after sign-up, so user-42 on screen can only come from
        // preferences and not from the Firebase user.
        prefs("FIRE_BASE_LOGIN").edit().putString("USER_ID", "user-42").commit();
        // Gives logout a Facebook token to clear, which the null check after the click confirms.
        AccessToken.setCurrentAccessToken(new AccessToken("token"));
        AuthenticationActivity profile = launch(AuthenticationActivity.class,
                new Intent().putExtra("FRAGMENT_NAME", ProfileFragment.class.getName()));
        assertEquals("user-42", text(profile, R.id.user_id));

        click(profile, R.id.btn_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(profile.isFinishing());
    }
}
