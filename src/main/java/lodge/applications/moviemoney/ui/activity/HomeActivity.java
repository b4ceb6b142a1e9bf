/*
 * Main screen, with four icon tabs kept in step with a ViewPager, plus network, ad and offer SDK
 * setup. On creation it registers as the connectivity listener, loads saved progress through
 * GameProgressSyncer, configures the ad SDKs and checks for a Wi-Fi proxy. While a proxy is set, a
 * retry dialog keeps reappearing. Tab changes go through selectTab, which updates the icons, the
 * action bar title and the pager page together. When the network comes back online the syncer
 * refreshes progress, and onStart hands the signed-in user id to the offer SDKs.
 */
package lodge.applications.moviemoney.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.fyber.Fyber;
import com.tapr.sdk.TapResearch;

import java.util.ArrayList;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.auth.FirebaseAuthManager;
import lodge.applications.moviemoney.callback.HomeCallbacks;
import lodge.applications.moviemoney.listener.LoadingListener;
import lodge.applications.moviemoney.receivers.NetworkChangeReceiver;
import lodge.applications.moviemoney.state.AppState;
import lodge.applications.moviemoney.ui.adapters.HomePagerAdapter;
import lodge.applications.moviemoney.ui.dialog.ProxyDialog;
import lodge.applications.moviemoney.ui.presenter.GameProgressSyncer;
import lodge.applications.moviemoney.util.WifiProxyChecker;

public class HomeActivity extends AppCompatActivity implements HomeCallbacks, NetworkChangeReceiver.ConnectivityListener {


    TabLayout tabLayout;
    ViewPager viewPager;
    HomePagerAdapter pagerAdapter;
    GameProgressSyncer progressSyncer;
    private FirebaseAuthManager session;
    /**
     * Fragments register here through addListener to receive AppState updates from
     * notifyProgressChanged. Nothing in this class removes entries, so a listener stays registered
     * for the life of the activity.
     */
    ArrayList<LoadingListener> listeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The static listener holds only the most recently created HomeActivity, until it is
        // destroyed.
        NetworkChangeReceiver.listener = this;


        // The listener is registered just above, before this syncer exists. onConnectivityChanged
        // therefore skips the refresh while the syncer is still null.
        progressSyncer = new GameProgressSyncer(this);
        progressSyncer.loadProgress();
        session = new FirebaseAuthManager(this);
        initializeAdManagers();

        Log.d("lifecycle", "onCreateView activity");


        // Get reference for the tab layout
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The title for tab 0 is set up front because selectTab runs only on a tab change, not for
        // the initial tab.
        setActionBarTitle(titleForTab(0));

        // Add the tabs
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.movie));
        // Tab 0 gets its highlighted icon and the others get their white icons, which matches what
        // updateTabIcons produces for tab 0.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.points_white));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.offers_white));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.settings_white));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Configure the view pager
        viewPager = (ViewPager) findViewById(R.id.view_pager_home);
        // The page count comes from the four tabs just added, so tab positions and page positions
        // line up one to one.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Swiping the pager moves the tab selection, which fires onTabSelected below and so
        // reaches selectTab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With four pages, a limit of 3 keeps every other page alive beside the current one, so no
        // tab's fragment is destroyed when the user moves away from it.
        viewPager.setOffscreenPageLimit(3);

        // Add the tab selection listener
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The check runs once per creation, and onRetry repeats it after the dialog closes.
        checkProxy(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a signed-in user, neither offer SDK is started or given an id.
        String uid = session.getCurrentUserId();
        if (uid != null) {
            //Fyber
            Fyber.with(getString(R.string.fyber_app_id), this)
                    .withUserId(uid)
                    .withSecurityToken(getString(R.string.fyber_security_token))
                    .start();

            //Tap Research
            TapResearch.getInstance().setUniqueUserIdentifier(uid);
        }
    }

    @Override
    protected void onDestroy() {
        // The static listener is cleared only if it still points here, so a newer HomeActivity
        // that registered later keeps its registration.
        if (NetworkChangeReceiver.listener == this) {
            NetworkChangeReceiver.listener = null;
        }
        super.onDestroy();
    }

    private void initializeAdManagers() {

        //AppLovin
        AppLovinSdk.initializeSdk(this);
        // AdColony reads its app id and zone id from string resources.
        AdColony.configure(this, getResources().getString(R.string.adcolony_app_id), getResources().getString(R.string.adcolony_zone_id));
    }

    public void addListener(LoadingListener listener){
        if(listeners != null)
        listeners.add(listener);
    }

    /**
     * Null entries are skipped, and every listener receives the same AppState instance.
     */
    public void notifyProgressChanged(AppState appState)
    {
        if(listeners !=null)
        {
            for(LoadingListener listener:listeners)
            {
                if(listener !=null) {
                    listener.onStateChanged(appState);
                }
            }
        }
    }


    /**
     * Single entry point for changing tabs. The index must be 0 to 3, because updateTabIcons calls
     * getTabAt with it.
     */
    public void selectTab(int tabIndex) {
        updateTabIcons(tabIndex);
        setActionBarTitle(titleForTab(tabIndex));
        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every attached fragment sees every result, including request code 1542 from
        // openSettings.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        Log.d("login_fragment","on activity");
    }

    private void updateTabIcons(int tabIndex) {

        // Every tab is first reset to its white icon, so only the selected tab ends up
        // highlighted.
        tabLayout.getTabAt(0).setIcon(R.drawable.movie_white);
        tabLayout.getTabAt(1).setIcon(R.drawable.points_white);
        tabLayout.getTabAt(2).setIcon(R.drawable.offers_white);
        tabLayout.getTabAt(3).setIcon(R.drawable.settings_white);

        tabLayout.getTabAt(tabIndex).setIcon(iconForTab(tabIndex));
    }

    private int iconForTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return R.drawable.movie;
            case 1:
                return R.drawable.points;
            case 2:
                return R.drawable.offers;
            case 3:
                return R.drawable.settings;
            default:
                // Returned only for indexes outside 0 to 3.
                return 0;
        }
    }

    private String titleForTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return getString(R.string.watch_videos);
            case 1:
                return getString(R.string.my_points);
            case 2:
                return getString(R.string.my_offers);
            case 3:
                return getString(R.string.settings);
            default:
                // Indexes outside 0 to 3 fall back to the first tab's title.
                return getString(R.string.watch_videos);
        }
    }

    private void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Going offline does nothing here; only a return to online triggers a refresh.
     */
    @Override
    public void onConnectivityChanged(boolean isOnline) {
        if (isOnline) {
            if (progressSyncer != null) {
                progressSyncer.refreshProgress();
            }
        }
    }


    public void checkProxy(Context context) {
        WifiProxyChecker proxyChecker = new WifiProxyChecker(context);
        // A proxy on the current Wi-Fi network opens ProxyDialog with this activity as its
        // callbacks, which route to onRetry and openSettings below.
        if (proxyChecker.isProxyEnabled()) {
            new ProxyDialog().show(this, this);
        }
    }

    @Override
    public void onRetry(Dialog dialog) {
        // The dialog is dismissed before the check runs again, so this path never stacks a second
        // dialog on the first.
        dialog.dismiss();
        checkProxy(this);
    }

    @Override
    public void openSettings() {
        Intent mIntent = new Intent(Settings.ACTION_SETTINGS);
        // The result for request code 1542 reaches onActivityResult above and is forwarded to the
        // fragments; the proxy is not re-checked from here.
        startActivityForResult(mIntent, 1542);
    }

}
