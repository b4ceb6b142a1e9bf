/*
 * A single-method callback that hands back two entered strings together.
 */
package lodge.applications.moviemoney.callback;

/**
 * Receives the e-mail and the PayPal e-mail entered in PaypalDialog.
 */
public interface OfferObserver {

    void onPaypalRequested(String email, String paypalEmail);
}
