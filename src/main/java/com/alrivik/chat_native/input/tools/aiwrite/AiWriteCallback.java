/*
 * Adapts ToolCallback to ChatAiWriteView. A close request from the tool becomes
 * notifyCloseRequested on the view held since construction, unless the $surgeonFlag dispatcher
 * takes key "1".
 */
package com.alrivik.chat_native.input.tools.aiwrite;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.input.tools.ToolCallback;

public final class AiWriteCallback implements ToolCallback {
    final ChatAiWriteView view;

    AiWriteCallback(final ChatAiWriteView context) {
        super();
        view = context;
    }

    @Override
    public void onClose() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1",new Object[]{this});
            return;
        }
        view.notifyCloseRequested();
    }
    private static transient ISurgeon $surgeonFlag;
}
