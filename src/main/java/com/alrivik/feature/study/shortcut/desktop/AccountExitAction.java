package com.alrivik.feature.study.shortcut.desktop;

/**
 * Reports the click on a shortcut of the box under the shortcut's function name.
 */
public class AccountExitAction implements Runnable {
    final ShortcutItem item;

    AccountExitAction(ShortcutItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        ShortcutStats.sendFunctionClick(item.type);
    }
}
