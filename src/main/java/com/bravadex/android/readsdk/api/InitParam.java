package com.bravadex.android.readsdk.api;

/**
 * What the reader is started with: how pages turn (one of {@link ApiConstants.PageTurn}), the
 * paginate flag that goes with that mode, and how long auto turning stays on a page.
 */
public class InitParam {

    private int pageTurnMode = ApiConstants.PageTurn.SIMULATION;
    private int pageTurnFlag;
    private long autoTurnInterval;

    public int getPageTurnMode() {
        return pageTurnMode;
    }

    public void setPageTurnMode(int pageTurnMode) {
        this.pageTurnMode = pageTurnMode;
    }

    public int getPageTurnFlag() {
        return pageTurnFlag;
    }

    public void setPageTurnFlag(int pageTurnFlag) {
        this.pageTurnFlag = pageTurnFlag;
    }

    /** Milliseconds on each page while auto turning; 0 for the reader's default. */
    public long getAutoTurnInterval() {
        return autoTurnInterval;
    }

    public void setAutoTurnInterval(long autoTurnInterval) {
        this.autoTurnInterval = autoTurnInterval;
    }
}
