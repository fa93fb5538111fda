/*
 * Two-argument function that casts the key to String and returns EditTaskViewModel.onIgnored(key,
 * value).
 */
package com.brarelor.panel.edit.viewmodel;

import functions.Callback2;

public final class EditPanelBridgeInvoker implements Callback2 {
    @Override
    public final Object invoke(Object key, Object value) {
        return EditTaskViewModel.onIgnored((String) key, value);
    }
}
