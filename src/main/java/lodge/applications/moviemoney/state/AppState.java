package lodge.applications.moviemoney.state;

/**
 * Mutable holder of paging, layout and status values. Every field starts at zero or false except
 * timeoutMs, which starts at 2000. Fields are package-private, so classes in this package can
 * change them without the accessors.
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Setters store whatever they are given, including negative values; no range checks are made.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Held as long, unlike the int counters, so values past the int range fit.
     */
    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
