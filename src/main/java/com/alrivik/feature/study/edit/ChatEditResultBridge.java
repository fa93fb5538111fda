/*
 * Forwards a list of chat edit results to the chat callback held by the window manager's edit
 * context, then leaves edit mode.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.chat.ChatEditResultCallbackData;

import java.util.List;

public class ChatEditResultBridge implements ValueCallback<List<ChatEditResultCallbackData>> {
    private static transient ISurgeon $surgeonFlag;

    final CyleRioWindowManager windowManager;

    ChatEditResultBridge(CyleRioWindowManager cyleRioWindowManager) {
        this.windowManager = cyleRioWindowManager;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(List<ChatEditResultCallbackData> data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, data});
            return;
        }
        // The chat callback is optional. When it is null, the results are dropped, but edit mode
        // is still exited below with the flags true and false.
        if (CyleRioWindowManager.getEditContext(this.windowManager).getChatCallback() != null) {
            CyleRioWindowManager.getEditContext(this.windowManager).getChatCallback().onReceiveValue(data);
        }
        CyleRioWindowManager.callExitEditMode(this.windowManager, true, false);
    }
}
