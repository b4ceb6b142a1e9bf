package lodge.applications.moviemoney.state;

/**
 * The user's game progress: coins, the daily video count, fence and grass counts, share and
 * cash-out flags, and the sync and current dates. The fields keep the names under which the
 * progress is saved as JSON, and the accessors name what each holds. Every field starts at zero
 * or false except timeoutMs, which starts at 2000. Fields are package-private, so classes in this
 * package can change them without the accessors.
 */
public class AppState {
    int pageCount = 0;
    int offset = 0;
    int limit = 0;
    int total = 0;
    int rows = 0;
    int retryCount = 0;
    int columns = 0;
    int scale = 0;
    boolean loading = false;
    int pendingCount = 0;
    int errorCode = 0;
    boolean connected = false;
    boolean visible = false;
    boolean enabled = false;
    boolean locked = false;
    boolean dirty = false;
    int maxPages = 0;
    int minPages = 0;
    int timeoutMs = 2000;
    int attempts = 0;
    long lastModified = 0;
    int frameCount = 0;
    int index = 0;
    int position = 0;
    long timestamp = 0;

    public long getCurrentDate() {
        return timestamp;
    }

    public void setCurrentDate(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCoinsCount() {
        return pageCount;
    }

    /**
     * Setters store whatever they are given, including negative values; no range checks are made.
     */
    public void setCoinsCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getDailyTwentyCount() {
        return rows;
    }

    public void setDailyTwentyCount(int rows) {
        this.rows = rows;
    }

    public int getFenceCount() {
        return columns;
    }

    public void setFenceCount(int columns) {
        this.columns = columns;
    }

    public int getGrassCount() {
        return scale;
    }

    public void setGrassCount(int scale) {
        this.scale = scale;
    }

    public void setCashOutComplete(boolean visible) {
        this.visible = visible;
    }

    public boolean isFacebookSharePerformed() {
        return enabled;
    }

    public void setFacebookSharePerformed(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isTwitterSharePerformed() {
        return locked;
    }

    public void setTwitterSharePerformed(boolean locked) {
        this.locked = locked;
    }

    public boolean isTextSharePerformed() {
        return dirty;
    }

    public void setTextSharePerformed(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Held as long, unlike the int counters, so values past the int range fit.
     */
    public long getRemoteSyncTimestamp() {
        return lastModified;
    }

    public void setRemoteSyncTimestamp(long lastModified) {
        this.lastModified = lastModified;
    }
}
