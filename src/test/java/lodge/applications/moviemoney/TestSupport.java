/*
 * Static helpers shared by the screen tests: launching activities through Robolectric, following
 * started intents, reading and clicking views, and reaching Firebase auth and database. Nearly
 * every step that can post work ends with idle(), which drains the main looper so that listeners,
 * dialogs and database callbacks have run before the caller asserts. read() depends on the same
 * draining to return a database value synchronously.
 */
package lodge.applications.moviemoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the screen tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Extras are copied onto an explicit intent for the class, and null means none. setup() runs
     * create, start and resume before the looper is drained.
     */
    public static <T extends Activity> T launch(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts, as the host would, the activity that the given one last asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        // Consumes the next started intent of from, so two calls take successive intents. When
        // nothing was started the intent is null, and the next line throws NullPointerException.
        Intent intent = nextStarted(from);
        // T is chosen by the caller; a mismatched type only fails when the result is used.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static Fragment fragmentIn(FragmentActivity activity) {
        // Returns null when no fragment sits in the authentication container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.authentication_fragment_container);
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for answers that come over loopback. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Allows up to 15000 ms in steps of 20 ms, roughly 750 checks, before failing. The
        // condition is checked before each sleep, so a condition that already holds returns at
        // once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Null when no toast has been shown yet in the current test.
     */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * A random UUID keeps every test's account distinct.
     */
    public static String newEmail() {
        return UUID.randomUUID() + "@example.com";
    }

    /** Creates an account in the auth stand-in and leaves it signed in; returns its uid. */
    public static String signUp(String email, String password) {
        // The returned task is not awaited; getUid is read straight after the call.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        return FirebaseAuth.getInstance().getUid();
    }

    public static DatabaseReference ref(String path) {
        // child accepts a slash-separated path, so callers pass nested paths such as
        // users/uid/gameProgress.
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The value stored at a path of the database replacement. */
    public static Object read(String path) {
        // A one-element array lets the anonymous listener hand back the value. It stays null if
        // the listener has not fired by the time idle returns, or if the read is cancelled.
        final Object[] value = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }
}
