/*
 * Builds a fragment by reflection from a fully qualified class name.
 */
package lodge.applications.moviemoney.factory;

import android.support.v4.app.Fragment;

/**
 * Creates the fragment named by its class name, as AuthenticationActivity's FRAGMENT_NAME extra
 * gives it. Null for a name that is no fragment.
 */
public class FragmentFactory {

    public Fragment createFragment(String fragmentName) {
        try {
            // Needs a public no-argument constructor; a null or unknown name, a failing
            // constructor and a class that is no Fragment all throw here and end in null.
            return (Fragment) Class.forName(fragmentName).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
