/*
 * Calls refresh on the owning window whenever the runtime reports a change, whatever boolean is
 * passed in. The window is fixed at construction; if the ISurgeon handles key "1", it receives the
 * listener and the flag instead and refresh is not called.
 */
package com.alrivik.chat_native.window;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class QuarkChatHistoryWindowListener implements AppRuntime.AppRuntimeHolder {
    private static transient ISurgeon $surgeonFlag;
    final QuarkChatHistoryWindow window;

    QuarkChatHistoryWindowListener(QuarkChatHistoryWindow quarkChatHistoryWindow) {
        this.window = quarkChatHistoryWindow;
    }

    @Override
    public void onChanged(boolean changed) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            this.window.refresh();
        } else {
            // Hotfix replacement of this method
            iSurgeon.surgeon$dispatch("1", new Object[]{this, changed});
        }
    }
}
