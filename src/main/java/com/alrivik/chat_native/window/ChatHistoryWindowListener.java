/*
 * Closes the history window's drawer each time the holder it is registered on reports a dismissal,
 * unless a surgeon dispatcher takes the call.
 */
package com.alrivik.chat_native.window;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class ChatHistoryWindowListener implements WindowHolder.DismissCallback {
    private static transient ISurgeon $surgeonFlag;
    final QuarkChatHistoryWindow window;

    ChatHistoryWindowListener(QuarkChatHistoryWindow window) {
        this.window = window;
    }

    @Override
    public void onDismiss(boolean state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, state});
            return;
        }
        // The state argument is ignored, so the drawer closes on every dismiss.
        this.window.closeDrawer();
    }
}
