package camerarecord;

import android.util.Pair;

/**
 * The camera tab to open with, as (tab, subTab), and whether it was redirected from the tab the
 * user last left the camera on.
 */
public final class TabRecord {

    private final Pair<String, String> tabPair;
    private final boolean redirected;

    public TabRecord(Pair<String, String> tabPair) {
        this(tabPair, false);
    }

    public TabRecord(Pair<String, String> tabPair, boolean redirected) {
        this.tabPair = tabPair;
        this.redirected = redirected;
    }

    public Pair<String, String> getTabPair() {
        return tabPair;
    }

    public boolean isRedirected() {
        return redirected;
    }
}
