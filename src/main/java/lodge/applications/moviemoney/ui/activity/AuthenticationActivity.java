/*
 * Hosts the sign-in flow in a single fragment container. On creation it clears the shared image
 * cache and shows the fragment named by the "FRAGMENT_NAME" extra, which
 * AppUtils.openAuthentication sets. When that extra is absent or empty, it shows the start screen
 * instead. Activity results are passed on to every attached fragment.
 */
package lodge.applications.moviemoney.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.factory.FragmentFactory;
import lodge.applications.moviemoney.scope.MovieMoneyApp;
import lodge.applications.moviemoney.ui.fragment.StartScreenFragment;

public class AuthenticationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // Registers this activity in the app-wide static activity list.
        MovieMoneyApp.activities.add(this);

        MovieMoneyApp.getInstance().clearImageCache();
        showInitialFragment();

    }

    private void showInitialFragment() {

        Intent intent = getIntent();
        String intentFragmentName = "";
        if(intent != null) {
            // getStringExtra returns null when the extra is missing, which the check below
            // handles.
            intentFragmentName = intent.getStringExtra("FRAGMENT_NAME");
        }

        if(intentFragmentName != null && !intentFragmentName.isEmpty()) {
            showFragment(intentFragmentName);
        }
        else {
            showFragment(StartScreenFragment.class.getName());
        }
    }

    private void showFragment(String fragmentName) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentFactory fragmentFactory = new FragmentFactory();

        Fragment fragment = fragmentFactory.createFragment(fragmentName);
        // When createFragment returns null, the transaction is never committed and the container
        // keeps whatever it already held.
        if(fragment != null) {
            // The fragment name doubles as its tag, so the fragment can later be found with
            // findFragmentByTag.
            transaction.replace(R.id.authentication_fragment_container,fragment,fragmentName);
            transaction.commit();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each attached fragment receives every result whatever its request code, so each fragment
        // must ignore codes it did not ask for.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        Log.d("login_fragment","on activity");
    }
}
