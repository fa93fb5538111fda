/*
 * Clears the text of the panel edit view's input field when its clear button is clicked, and the
 * debounced base class filters out rapid repeat clicks.
 */
package com.talvovex.wellevex2.tab.common;

import android.view.View;

import app.ui.view.DebouncedClickListenerBase;

public class PanelClearListener extends DebouncedClickListenerBase {
    final WelleVex2PanelEditView editView;

    PanelClearListener(WelleVex2PanelEditView view) {
        super(true);
        this.editView = view;
    }

    @Override
    public void onDebouncedClick(View v) {
        WelleVex2PanelEditView.getEditTextOf(editView).setText("");
    }
}
