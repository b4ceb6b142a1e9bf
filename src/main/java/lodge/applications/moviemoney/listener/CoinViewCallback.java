/*
 * Screen hooks for a progress indicator, points, a daily video count, a duration, a reached limit,
 * auto-play details and free-text messages.
 */
package lodge.applications.moviemoney.listener;

/**
 * The screen that CoinSyncPresenter reports points, daily counts and limits to.
 */
public interface CoinViewCallback {

    void showProgress();

    void hideProgress();

    void onRemainingVideos(int watchedCount);

    void onPointsChanged(int points);

    void onTimeChanged(long duration);

    void showLimitReached();

    void showAutoPlayInfo(int total);

    void showMessage(String message);
}
