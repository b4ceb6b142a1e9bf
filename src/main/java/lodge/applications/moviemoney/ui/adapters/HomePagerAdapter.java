/*
 * Supplies the four home screen fragments to the ViewPager by position, with the page count fixed
 * by the caller.
 */
package lodge.applications.moviemoney.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import lodge.applications.moviemoney.ui.fragment.homeFragments.MyOffersFragment;
import lodge.applications.moviemoney.ui.fragment.homeFragments.RedeemFragment;
import lodge.applications.moviemoney.ui.fragment.homeFragments.SettingsFragment;
import lodge.applications.moviemoney.ui.fragment.homeFragments.WatchMovieFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * HomeActivity passes its tab count, which is four. Positions 4 and above would get a null
     * fragment from getItem.
     */
    private int pageCount;

    public HomePagerAdapter(FragmentManager fragmentManager, int pageCount) {
        super(fragmentManager);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call. FragmentStatePagerAdapter decides when to call
        // this method and restores any saved state into the fragment it returns.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new WatchMovieFragment();
                break;
            case 1:
                fragment = new RedeemFragment();
                break;
            case 2:
                fragment = new MyOffersFragment();
                break;
            case 3:
                fragment = new SettingsFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
