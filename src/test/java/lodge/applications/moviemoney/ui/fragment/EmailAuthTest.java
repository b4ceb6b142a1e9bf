/*
 * Exercises the e-mail screens of AuthenticationActivity, which hosts LoginFragment or
 * SignUpFragment according to the FRAGMENT_NAME extra. Each test starts signed out, fills the
 * fields, clicks, and then checks field errors, toasts, the next started activity, the auth state,
 * the database and the shared preferences written on success. The last test calls the fragment's
 * presenter directly to see how auth failures map to toast texts.
 */
package lodge.applications.moviemoney.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.ui.activity.AuthenticationActivity;
import lodge.applications.moviemoney.ui.activity.HomeActivity;

import static lodge.applications.moviemoney.TestSupport.*;
import static org.junit.Assert.*;

/** Sign up, log in and reset the password by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class EmailAuthTest {

    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private static AuthenticationActivity screen(Class<?> fragment) {
        // The fragment is chosen by its class name, passed as the FRAGMENT_NAME extra.
        return launch(AuthenticationActivity.class, new Intent().putExtra("FRAGMENT_NAME", fragment.getName()));
    }

    /**
     * Errors are cleared after typing so that an error left by the previous attempt cannot satisfy
     * the next assertion.
     */
    private static void fill(AuthenticationActivity activity, String email, String password, String confirmation) {
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_password, password);
        type(activity, R.id.et_confirm_password, confirmation);
        for (int id : new int[]{R.id.et_email, R.id.et_password, R.id.et_confirm_password}) {
            ((EditText) activity.findViewById(id)).setError(null);
        }
    }

    private static CharSequence error(AuthenticationActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void signUpFromTheStartScreenCreatesTheAccountAndOpensHome() throws Exception {
        // A fixed ANDROID_ID makes the device record path, device/device-7, known in advance so it
        // can be read back after sign-up.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        AuthenticationActivity start = launch(AuthenticationActivity.class, null);
        click(start, R.id.btn_email);
        // follow builds each activity the previous screen started, walking from the start screen
        // to login and then to sign-up as the host would.
        AuthenticationActivity login = follow(start);
        assertTrue(fragmentIn(login) instanceof LoginFragment);
        click(login, R.id.rl_sign_up);
        AuthenticationActivity signUp = follow(login);
        assertTrue(fragmentIn(signUp) instanceof SignUpFragment);

        String email = newEmail();
        fill(signUp, email, "password1", "password1");
        click(signUp, R.id.btn_sign_up);

        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("sign up successful", toast());
        assertEquals(HomeActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        // All three screens in the chain must finish once home opens.
        assertTrue(start.isFinishing() && login.isFinishing() && signUp.isFinishing());
        // The flag is stored as the text true, not as a boolean.
        assertEquals("true", read("device/device-7/isInitialized"));
        assertEquals(uid, prefs("FIRE_BASE_LOGIN").getString("USER_ID", null));
        // LOGIN_METHOD holds the same value as the name of the preferences file that keeps
        // USER_ID.
        assertEquals("FIRE_BASE_LOGIN", prefs("APPLICATION_INFORMATION").getString("LOGIN_METHOD", null));

        FirebaseAuth.getInstance().signOut();
        // Signing up the same address again must be refused with a toast and must start nothing.
        AuthenticationActivity again = screen(SignUpFragment.class);
        fill(again, email, "password2", "password2");
        click(again, R.id.btn_sign_up);
        assertEquals(string(R.string.user_already_exist_error), toast());
        assertNull(nextStarted(again));
    }

    @Test
    public void signUpValidationShowsEachErrorOnItsFieldAndSendsNothing() {
        AuthenticationActivity signUp = screen(SignUpFragment.class);
        // Each row holds the email, password and confirmation, then the field expected to carry
        // the error and the id of the error text. Every row is valid up to the one field under
        // test, so each click trips exactly one check.
        Object[][] cases = {
                {"", "password1", "password1", R.id.et_email, R.string.enter_email},
                {"not-an-email", "password1", "password1", R.id.et_email, R.string.email_format_error},
                {newEmail(), "", "", R.id.et_password, R.string.enter_password},
                {newEmail(), "short", "short", R.id.et_password, R.string.password_length_error},
                {newEmail(), "password1", "", R.id.et_confirm_password, R.string.enter_confirm_password},
                {newEmail(), "password1", "password2", R.id.et_confirm_password, R.string.both_password_different_error},
        };
        for (Object[] c : cases) {
            fill(signUp, (String) c[0], (String) c[1], (String) c[2]);
            click(signUp, R.id.btn_sign_up);
            assertEquals(string((Integer) c[4]), String.valueOf(error(signUp, (Integer) c[3])));
            // No row may sign anyone in.
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        }
        // Validation speaks only through field errors, never through a toast, and opens no screen.
        assertNull(toast());
        assertNull(nextStarted(signUp));
    }

    @Test
    public void logInSignsInWritesTheProfileAndOpensHome() {
        String email = newEmail();
        String uid = signUp(email, "password1");
        FirebaseAuth.getInstance().signOut();
        AuthenticationActivity login = screen(LoginFragment.class);

        // Checks run in order: the empty email is reported first, and the empty password only once
        // an email has been typed.
        click(login, R.id.btn_login);
        assertEquals(string(R.string.enter_email), String.valueOf(error(login, R.id.et_email)));
        type(login, R.id.et_email, email);
        click(login, R.id.btn_login);
        assertEquals(string(R.string.enter_password), String.valueOf(error(login, R.id.et_password)));

        // A wrong password is reported by toast, and nobody is signed in.
        type(login, R.id.et_password, "wrong-password");
        click(login, R.id.btn_login);
        assertEquals(string(R.string.invalid_credentials_error), toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(login, R.id.et_password, "password1");
        click(login, R.id.btn_login);
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
        assertEquals("Login successful", toast());
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A successful log-in writes registeredClientOS into the user's profile.
        assertEquals("ANDROID", read("users/" + uid + "/userprofile/registeredClientOS"));
        assertEquals(uid, prefs("FIRE_BASE_LOGIN").getString("USER_ID", null));
    }

    @Test
    public void resetPasswordAnswersKnownAndUnknownAddresses() {
        String email = newEmail();
        signUp(email, "password1");
        FirebaseAuth.getInstance().signOut();
        AuthenticationActivity login = screen(LoginFragment.class);

        // Three cases: an empty address gets no toast at all, the known address gets the success
        // text, and an unknown address gets the invalid-credentials text.
        String[] addresses = {"", email, newEmail()};
        String[] answers = {null, string(R.string.reset_password_success), string(R.string.invalid_credentials_error)};
        for (int i = 0; i < addresses.length; i++) {
            click(login, R.id.tv_reset_password);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_email)).setText(addresses[i]);
            dialog.findViewById(R.id.btn_reset).performClick();
            idle();
            assertEquals(answers[i], toast());
        }
        // The first dialog, from the empty address, must still be open with the error on its
        // field, while each later click opened a new dialog.
        Dialog empty = ShadowDialog.getShownDialogs().get(0);
        assertTrue(empty.isShowing());
        assertEquals(string(R.string.enter_email), String.valueOf(((EditText) empty.findViewById(R.id.et_email)).getError()));
    }

    @Test
    public void authErrorsAreMappedToTheirTexts() {
        AuthenticationActivity signUp = screen(SignUpFragment.class);
        SignUpFragment fragment = (SignUpFragment) fragmentIn(signUp);
        // Calling the presenter directly skips the form's length check, so a five-character
        // password reaches auth, and its weak-password failure is what the toast shows.
        fragment.presenter.registerWithEmail(newEmail(), "12345");
        idle();
        assertEquals(string(R.string.weak_password_error), toast());
        // An address without an at sign is reported with the invalid-credentials text.
        fragment.presenter.registerWithEmail("no-at-sign", "password1");
        idle();
        assertEquals(string(R.string.invalid_credentials_error), toast());
    }
}
