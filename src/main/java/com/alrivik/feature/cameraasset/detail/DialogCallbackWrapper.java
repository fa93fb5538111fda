/*
 * Implements the AccountSwitchAction.CMSStoreSingleton interface while keeping the given dialog
 * reference, and declares no methods of its own.
 */
package com.alrivik.feature.cameraasset.detail;

import account.AccountSwitchAction;

public final class DialogCallbackWrapper implements AccountSwitchAction.CMSStoreSingleton {
    private final AccountSwitchAction dialog;

    public DialogCallbackWrapper(AccountSwitchAction dialog) {
        this.dialog = dialog;
    }
}
