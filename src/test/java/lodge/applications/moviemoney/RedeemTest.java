/*
 * Drives the home screen's redeem buttons end to end. Each test signs up a fresh account, seeds
 * its gameProgress in the database, launches HomeActivity and then fills and clicks the gift-card
 * or PayPal dialog. A PayoutServer is started before each test, and its address is published
 * through the payout.url system property, which is cleared again afterwards, so each test talks to
 * its own server. Payout answers arrive asynchronously, so status() polls the main looper until
 * the status dialog shows before the database is read back.
 */
package lodge.applications.moviemoney;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import example.payout.PayoutServer;
import lodge.applications.moviemoney.ui.activity.HomeActivity;

import static lodge.applications.moviemoney.TestSupport.*;
import static org.junit.Assert.*;

/** Redeem points through the payout server replacement, over loopback. */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    private PayoutServer server;
    private String uid;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed here, so the address is read back through getUrl rather than built by
        // hand.
        server = new PayoutServer(0);
        server.start();
        // Set before any test launches HomeActivity, so the address is in place by the time a
        // dialog sends a payout.
        System.setProperty("payout.url", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("payout.url");
    }

    /**
     * Replaces the whole gameProgress node of a brand new user, so any field not put here is
     * absent; uid is kept so later reads target this user.
     */
    private HomeActivity home(int coins) {
        uid = signUp(newEmail(), "password1");
        Map<String, Object> progress = new HashMap<String, Object>();
        progress.put("coinsCount", coins);
        progress.put("dailyTwentyCount", 4);
        ref("users/" + uid + "/gameProgress").setValue(progress);
        return launch(HomeActivity.class, null);
    }

    private static Dialog dialogWith(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(viewId));
        return dialog;
    }

    /**
     * Fills the given addresses in field order, first et_email and then et_paypal_email, so one
     * argument fills only the first field; more than two arguments throw
     * ArrayIndexOutOfBoundsException.
     */
    private static void send(Dialog dialog, int button, String... emails) {
        int[] fields = {R.id.et_email, R.id.et_paypal_email};
        for (int i = 0; i < emails.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(emails[i]);
        }
        dialog.findViewById(button).performClick();
        idle();
    }

    /** Waits for the MessageDialog that tells the payout's status. */
    private static String status() throws Exception {
        // Polling is needed because the answer comes back over the network. The dialog must be
        // showing and must hold tv_message, which tells the status dialog apart from the form that
        // is still open.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog.isShowing() && dialog.findViewById(R.id.tv_message) != null;
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void giftCardPayoutResetsTheProgress() throws Exception {
        HomeActivity home = home(1300);
        assertEquals("1300", text(home, R.id.tv_total_points_earned));
        assertEquals("-100", text(home, R.id.tv_remaining_points));
        assertEquals("4", text(home, R.id.tv_watched_today));

        click(home, R.id.btn_amazon_gift_card);
        Dialog giftCard = dialogWith(R.id.btn_send_gift_card);
        // An empty address must be rejected on the field itself, leaving the dialog open and
        // sending nothing.
        send(giftCard, R.id.btn_send_gift_card, "");
        assertEquals(string(R.string.enter_email), String.valueOf(((EditText) giftCard.findViewById(R.id.et_email)).getError()));
        assertTrue(giftCard.isShowing());

        send(giftCard, R.id.btn_send_gift_card, "payee@example.com");
        assertEquals("SUCCESS", status());
        // A database read returns whole numbers as Long, hence 0L rather than 0.
        assertEquals(0L, read("users/" + uid + "/gameProgress/coinsCount"));
        assertEquals(true, read("users/" + uid + "/gameProgress/isCashOutComplete"));
        assertEquals("0", text(home, R.id.tv_total_points_earned));

        // After the success dialog is dismissed, a later change to the coins must not pop up a new
        // dialog, so the latest dialog stays the same object.
        Dialog success = ShadowDialog.getLatestDialog();
        success.dismiss();
        ref("users/" + uid + "/gameProgress/coinsCount").setValue(7);
        idle();
        assertSame(success, ShadowDialog.getLatestDialog());
    }

    @Test
    public void paypalPayoutAndARefusedOne() throws Exception {
        HomeActivity home = home(1200);
        click(home, R.id.btn_paypal);
        send(dialogWith(R.id.btn_send_paypal), R.id.btn_send_paypal, "payee@example.com", "paypal@example.com");
        assertEquals("SUCCESS", status());
        assertEquals(0L, read("users/" + uid + "/gameProgress/coinsCount"));

        // A second account on a new HomeActivity; uid now refers to it, so the read below checks
        // that the refused user keeps all 1250 coins.
        HomeActivity refused = home(1250);
        click(refused, R.id.btn_paypal);
        send(dialogWith(R.id.btn_send_paypal), R.id.btn_send_paypal, "payee@example.com", "not-an-email");
        assertEquals("INVALID_PAYPAL_EMAIL", status());
        assertEquals(1250L, read("users/" + uid + "/gameProgress/coinsCount"));
    }

    @Test
    public void underTheThresholdOnlyExplains() {
        // 1199 is one below the 1200 coins that paid out in the PayPal test; here the click only
        // opens an info dialog with an OK button, with no form and no status text.
        HomeActivity home = home(1199);
        click(home, R.id.btn_amazon_gift_card);
        Dialog info = dialogWith(R.id.btn_ok);
        assertNull(info.findViewById(R.id.tv_message));
        assertNull(info.findViewById(R.id.et_email));
    }
}
