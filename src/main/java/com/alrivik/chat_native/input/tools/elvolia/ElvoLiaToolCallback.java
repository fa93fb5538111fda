package com.alrivik.chat_native.input.tools.elvolia;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.input.tools.ToolCallback;

/**
 * Forwards a tool close request to ELVOLIAView.onCloseRequest. It keeps a reference to that view for
 * its own lifetime.
 */
public final class ElvoLiaToolCallback implements ToolCallback {
    final ELVOLIAView view;

    ElvoLiaToolCallback(final ELVOLIAView context) {
        super();
        view = context;
    }

    @Override
    public void onClose() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1",new Object[]{this});
            return;
        }
        view.onCloseRequest();
    }
    private static transient ISurgeon $surgeonFlag;
}
