/*
 * Records a Flutter-type startup navigation stat, but only when the stored url equals one fixed
 * homepage shortcut address; for any other url, run does nothing.
 */
package com.alrivik.feature.flutter;

import com.alrivik.startup.StartupPerfStat;

public final class ShortcutNavRunnable implements Runnable {
    public final String url;

    public ShortcutNavRunnable(String url) {
        this.url = url;
    }

    /**
     * A null url skips recording, because equals is called on the constant string.
     */
    @Override
    public final void run() {
        // Only the homepage shortcut opened through Flutter is recorded
        if ("http://www.browser.example?qk_biz=shortcut&qk_module=homepage&qk_tech=flutter".equals(this.url)) {
            StartupPerfStat.record("Nav_Shortcuts", StartupPerfStat.Type.FLUTTER, null);
        }
    }
}
