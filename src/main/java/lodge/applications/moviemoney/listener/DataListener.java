/*
 * Confirm and cancel hooks, both without arguments, for a yes-or-no choice.
 */
package lodge.applications.moviemoney.listener;

/**
 * The answer to LogoutDialog.
 */
public interface DataListener {

    void onConfirm();

    void onCancel();
}
