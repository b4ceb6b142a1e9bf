/*
 * Exercises the offers and settings pages inside HomeActivity under Robolectric. signedInHome
 * signs up a new user, writes a coin count into its gameProgress and launches home; other tests
 * sign out to see the pages with no user. The offers tests check the intents for the download
 * link, the survey wall and the offer wall, the error toasts without a user, and the five-second
 * wait for the offer wall, including a wait cut short by a destroyed screen. The settings tests
 * cover the store links, about, logout with cancel and with confirm, and the one-time reward for
 * the first share.
 */
package lodge.applications.moviemoney;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.support.v7.app.AlertDialog;

import com.facebook.internal.CallbackManagerImpl;
import com.fyber.requesters.OfferWallRequester;
import com.google.firebase.auth.FirebaseAuth;
import com.tapr.sdk.TRPlacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import lodge.applications.moviemoney.ui.activity.AboutUsActivity;
import lodge.applications.moviemoney.ui.activity.AuthenticationActivity;
import lodge.applications.moviemoney.ui.activity.HomeActivity;

import static android.os.Looper.getMainLooper;
import static lodge.applications.moviemoney.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The offers and settings pages. */
@RunWith(RobolectricTestRunner.class)
public class OffersSettingsTest {

    /**
     * The app's package, which the store links are built from.
     */
    private static final String PACKAGE = "lodge.applications.moviemoney";

    private String uid;

    private HomeActivity signedInHome(int coins) {
        uid = signUp(newEmail(), "password1");
        Map<String, Object> progress = new HashMap<String, Object>();
        progress.put("coinsCount", coins);
        // setValue replaces the node, so only coinsCount exists when home loads.
        ref("users/" + uid + "/gameProgress").setValue(progress);
        return launch(HomeActivity.class, null);
    }

    @Test
    public void offersOpenTheDownloadTheSurveyWallAndTheOfferWall() {
        HomeActivity home = signedInHome(0);
        click(home, R.id.download_screen_stash_button);
        Intent download = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download button opens screen_stash_url with a VIEW intent.
        assertEquals(string(R.string.screen_stash_url), download.getDataString());

        click(home, R.id.take_surveys_text);
        assertEquals(TRPlacement.SURVEY_WALL_ACTION, nextStarted(home).getAction());

        click(home, R.id.complete_offers_text);
        Intent offers = nextStarted(home);
        assertEquals(OfferWallRequester.OFFER_WALL_ACTION, offers.getAction());
        // The offer wall receives the Firebase uid under user_id.
        assertEquals(uid, offers.getStringExtra("user_id"));
    }

    @Test
    public void withoutAUserSurveysAreUnavailableAndOffersTimeOut() {
        FirebaseAuth.getInstance().signOut();
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.take_surveys_text);
        // Without a user, surveys fail at once with a toast naming Tap Research.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.could_not_load_offers, "Tap Research"), toast());

        click(home, R.id.complete_offers_text);
        // Offers wait instead: at 4900 ms the Fyber toast has not appeared, after another 100 ms,
        // 5000 in all, it has, and no activity was started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.could_not_load_offers, "Fyber"), toast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.could_not_load_offers, "Fyber"), toast());
        assertNull(nextStarted(home));
    }

    @Test
    public void aWaitForTheOfferEndsWithTheScreenOrWithTheOffer() {
        FirebaseAuth.getInstance().signOut();
        ActivityController<HomeActivity> closing = Robolectric.buildActivity(HomeActivity.class).setup();
        click(closing.get(), R.id.complete_offers_text);
        // The screen is destroyed while the 5000 ms wait is pending; the test fails if that late
        // timeout throws when it runs after destroy.
        closing.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));

        // The click comes at the first layout of the pages, before the offer that they asked for.
        uid = signUp(newEmail(), "password1");
        // Not made visible yet, so the layout listener below is in place before the first layout.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create().start().resume();
        HomeActivity home = controller.get();
        final Dialog[] progress = new Dialog[1];
        // Runs on every layout; the null check on progress[0] limits the click to the first layout
        // in which the button exists.
        home.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            View button = home.findViewById(R.id.complete_offers_text);
            if (button != null && progress[0] == null) {
                button.performClick();
                // Right after the click only a progress dialog shows, and no intent has been
                // started yet.
                progress[0] = ShadowDialog.getLatestDialog();
                assertTrue(progress[0].isShowing());
                assertNull(nextStarted(home));
            }
        });
        // Once layout finishes, the offer wall opens and the progress dialog is closed.
        controller.visible();
        assertEquals(OfferWallRequester.OFFER_WALL_ACTION, nextStarted(home).getAction());
        assertFalse(progress[0].isShowing());
    }

    @Test
    public void settingsOpenTheStoreTheDeveloperPageAboutAndLogOut() throws Exception {
        HomeActivity home = signedInHome(0);
        click(home, R.id.ll_rate);
        assertEquals("market://details?id=" + PACKAGE, nextStarted(home).getDataString());
        click(home, R.id.ll_otherApps);
        // The developer link is compared with the id exactly as the app builds it.
        assertEquals("market://dev?id=YOUR_DEVELOPER_ID", nextStarted(home).getDataString());

        String web = "http://play.google.com/store/apps/details?id=" + PACKAGE;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // With checkActivities on, an intent that no app resolves fails to start, so the market
        // link fails and rating opens the web address the registered browser answers.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(home, R.id.ll_rate);
        assertEquals(web, nextStarted(home).getDataString());
        // Turned off again so later clicks start their intents without needing a resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        click(home, R.id.ll_aboutUs);
        AboutUsActivity about = follow(home);
        // The action bar's Up item finishes AboutUsActivity.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());

        click(home, R.id.ll_logout);
        // Cancel leaves the user signed in and home open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(home.isFinishing());

        // Marks the session as a Firebase e-mail login before logout is confirmed.
        prefs("APPLICATION_INFORMATION").edit().putString("LOGIN_METHOD", "FIRE_BASE_LOGIN").commit();
        click(home, R.id.ll_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Confirm signs out, empties both preference files, returns to AuthenticationActivity and
        // finishes home.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(prefs("FIRE_BASE_LOGIN").getAll().isEmpty());
        assertTrue(prefs("APPLICATION_INFORMATION").getAll().isEmpty());
        assertEquals(AuthenticationActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theFirstShareEarnsAHundredPointsOnce() {
        // Registers one plain-text share target labelled Chat, so the chooser lists a single item.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.nonLocalizedLabel = "Chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        // Starts from 30 coins so the reward shows as a total of 130.
        HomeActivity home = signedInHome(30);

        click(home, R.id.ll_share);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Chat", chooser.getListView().getAdapter().getItem(0).toString());
        // Picking item 0 sends the share to the Chat package and pays the reward.
        chooser.getListView().performItemClick(null, 0, 0);
        idle();
        Intent shared = nextStarted(home);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.example.chat", shared.getPackage());
        // 30 + 100 = 130, read back from the database as a Long; the share flag is stored as the
        // string true.
        assertEquals(130L, read("users/" + uid + "/gameProgress/coinsCount"));
        assertEquals("true", read("users/" + uid + "/gameProgress/isFacebookSharePerformed"));

        // A Facebook share result for a user whose flag is already set only shows a toast.
        shadowOf(home).callOnActivityResult(CallbackManagerImpl.SHARE_REQUEST_CODE, android.app.Activity.RESULT_OK, null);
        idle();
        assertEquals("Already shared on Facebook", toast());

        click(home, R.id.ll_share);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // A second share through the chooser is refused, and the coins stay at 130.
        assertEquals("You have already shared", toast());
        assertEquals(130L, read("users/" + uid + "/gameProgress/coinsCount"));
    }
}
