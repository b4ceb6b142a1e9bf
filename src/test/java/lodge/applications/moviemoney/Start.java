/*
 * Prints what the launcher activity shows once it has started. The launch intent comes from the
 * package manager, the named activity is built through Robolectric up to resumed, the main looper
 * is drained, and then the decor view tree is walked and printed.
 */
package lodge.applications.moviemoney;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric, the app's host, creates the application from the manifest; this starts
 * the manifest's launcher activity, brings it to resumed and prints the visible views' ids and
 * texts. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names the class only as a string, so the class is loaded by name and
        // checked to be an Activity; a class that is not an Activity throws ClassCastException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Drains posted work, so views filled in after resume appear in the printout.
        shadowOf(getMainLooper()).idle();
        System.out.println(launcher.getSimpleName() + " (" + RuntimeEnvironment.getApplication().getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped together with all its children, and
     * each level adds two spaces of indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of zero or less, such as View.NO_ID (-1), have no resource name, so they are left
        // out instead of being looked up.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // A view with neither id nor text prints nothing but is still descended into.
        if (id != null || text != null) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
