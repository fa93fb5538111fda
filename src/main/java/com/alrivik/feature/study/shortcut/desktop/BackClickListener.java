package com.alrivik.feature.study.shortcut.desktop;

/**
 * Reports that the desktop shortcut was added, once the launcher has confirmed it.
 */
public class BackClickListener implements Runnable {

    @Override
    public void run() {
        ShortcutStats.sendAddSuccess("active_add", "scan_king");
    }
}
