/*
 * Checks what AuthenticationActivity shows at launch: with no user, the start screen or the
 * fragment named by FRAGMENT_NAME; with a signed-up user, a move to HomeActivity. Each test begins
 * signed out, so only the sign-up decides which case applies.
 */
package lodge.applications.moviemoney;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lodge.applications.moviemoney.ui.activity.AuthenticationActivity;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.ui.fragment.LoginFragment;
import lodge.applications.moviemoney.ui.fragment.StartScreenFragment;

import static lodge.applications.moviemoney.TestSupport.*;
import static org.junit.Assert.*;

/** The launcher and what it shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void launcherShowsStartScreenOrTheNamedFragment() {
        AuthenticationActivity start = launch(AuthenticationActivity.class, null);
        assertTrue(fragmentIn(start) instanceof StartScreenFragment);
        // The start screen's Facebook button carries the plain label Facebook, and an e-mail
        // button sits beside it.
        assertEquals("Facebook", text(start, R.id.btn_facebook));
        assertNotNull(start.findViewById(R.id.btn_email));

        AuthenticationActivity login = launch(AuthenticationActivity.class,
                new Intent().putExtra("FRAGMENT_NAME", LoginFragment.class.getName()));
        assertTrue(fragmentIn(login) instanceof LoginFragment);
        // A named fragment does not redirect anywhere: no activity is started.
        assertNull(nextStarted(login));
    }

    @Test
    public void signedInUserGoesHome() {
        // Sign-up leaves the new user signed in for the launch that follows.
        signUp(newEmail(), "password1");
        AuthenticationActivity start = launch(AuthenticationActivity.class, null);
        // With a current user, the launcher starts HomeActivity and finishes itself instead of
        // showing a fragment.
        assertEquals(HomeActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
