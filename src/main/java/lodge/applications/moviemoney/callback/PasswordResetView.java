/*
 * A single-method callback that passes one entered address to its listener.
 */
package lodge.applications.moviemoney.callback;

/**
 * Receives the e-mail entered in ResetPasswordDialog.
 */
public interface PasswordResetView {

    void onResetPassword(String email);
}
