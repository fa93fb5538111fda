/*
 * Handles a debounced click on the send control of a FullScreenInputWindow. If the full-screen
 * editor holds text, it plays the window's exit animation, sets the window's dismissFlag, and
 * passes the text to the window's eventListener when that listener is an InputConfig.Callback. An
 * empty editor makes the click do nothing.
 */
package com.alrivik.feature.searchpage.main.view;

import android.text.Editable;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

import chat.input.bar.InputConfig;

public final class SendClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;

    SendClickListener(FullScreenInputWindow window) {
        this.window = window;
    }

    final FullScreenInputWindow window;

    @Override // com.alrivik.chat_native.contentview.utils.ViewUtils.DebouncedClickListener
    public void onDebouncedClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        Editable text = this.window.getFullScreenEditor().getText();
        if (String.valueOf(text).length() == 0) {
            return;
        }
        // The exit animation and dismissFlag apply before the callback check, so they happen even
        // when no Callback receives the text.
        this.window.playExitAnimation();
        this.window.dismissFlag = true;
        InputConfig.Callback2 callback2 = this.window.eventListener;
        // A listener that is only a Callback2, or one that is null, gets nothing.
        if (callback2 instanceof InputConfig.Callback) {
            ((InputConfig.Callback) callback2).send(String.valueOf(text));
        }
    }
}
