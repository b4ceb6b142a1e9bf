/*
 * A single-method callback that carries one entered string back to its listener.
 */
package lodge.applications.moviemoney.callback;

/**
 * Receives the e-mail entered in GiftCardDialog.
 */
public interface GiftCardCallback {

    void onGiftCardRequested(String email);
}
