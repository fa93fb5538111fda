/*
 * Relays edit callbacks to the window manager's AI edit manager. A reset finishes the AI edit, and
 * an image command that carries both an image URL and a command starts an AI command request. Each
 * method first defers to the surgeon hook under its own key.
 */
package com.alrivik.feature.study.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import params.ParamBundle;

public class CyleRioActionListener implements EditCallback {
    private static transient ISurgeon $surgeonFlag;
    final CyleRioWindowManager windowManager;

    CyleRioActionListener(CyleRioWindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void onReset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        CyleRioWindowManager.getPaperAIEditManager(this.windowManager).finishAiEdit();
    }

    public void onImageCommand(ParamBundle paramBundle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, paramBundle});
            return;
        }
        // A null bundle, or one missing either the image_url or the command entry, is ignored.
        // Values are turned into strings with String.valueOf, so entries that are not strings are
        // accepted too.
        if (paramBundle == null) {
            return;
        }
        Object url = paramBundle.get("image_url");
        Object command = paramBundle.get("command");
        if (url != null && command != null) {
            CyleRioWindowManager.getPaperAIEditManager(this.windowManager).requestAiCommand(String.valueOf(url), String.valueOf(command));
        }
    }
}
