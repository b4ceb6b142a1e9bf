/*
 * Loading, progress and status hooks that a payout flow calls on its screen.
 */
package lodge.applications.moviemoney.callback;

/**
 * The screen that CashOutPresenter reports a payout to.
 */
public interface CashOutView {

    void showLoading();

    void hideLoading();

    void refreshProgress();

    void onCashOutStatus(String status);
}
