package com.alrivik.feature.study.privacy;

/**
 * How far the preparation of privacy mode for a camera tab has got, in percent (0 to 100).
 */
public class PrivacyPrepareProgress {
    private final String tab;
    private final int percent;

    public PrivacyPrepareProgress(String tab, int percent) {
        this.tab = tab;
        this.percent = Math.max(0, Math.min(100, percent));
    }

    public String getTab() {
        return tab;
    }

    public int getPercent() {
        return percent;
    }
}
