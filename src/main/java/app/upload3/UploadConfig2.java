/*
 * Holds connect and socket timeouts, each defaulting to 60000 milliseconds, plus a string list
 * that callers can read only through an unmodifiable view.
 */
package app.upload3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadConfig2 {
    private int connectTimeoutMillis = 60000;
    private int socketTimeoutMillis = 60000;
    private List<String> list = new ArrayList<>();

    public int getSocketTimeoutMillis() {
        return this.socketTimeoutMillis;
    }

    /**
     * Returns a read-only view of the backing list, so callers cannot add or remove entries
     * through it.
     */
    public List<String> getValues() {
        return Collections.unmodifiableList(this.list);
    }

    public int getConnectTimeoutMillis() {
        return this.connectTimeoutMillis;
    }

    public void setSocketTimeoutMillis(int i) {
        this.socketTimeoutMillis = i;
    }

    public void setConnectTimeoutMillis(int i) {
        this.connectTimeoutMillis = i;
    }
}
