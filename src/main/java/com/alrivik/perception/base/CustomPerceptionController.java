package com.alrivik.perception.base;

import android.os.Message;

import com.alrivik.perception.base.stat.PerceptionStatAgent;
import com.alrivik.ui.base.controller.AbstractController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

/**
 * Starts the app's own scene perception when asked (MSG_INIT_SCENE_PERCEPTION_RMB): its id is
 * made (off the main thread) and the start is reported once.
 */
public class CustomPerceptionController extends AbstractController {

    private boolean initialized;

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_INIT_SCENE_PERCEPTION_RMB || initialized) {
            return;
        }
        initialized = true;
        ThreadManager.execute(() -> {
            HashMap<String, String> args = new HashMap<>();
            args.put("id_ready", PerceptionIdentity.getPerceptionId().isEmpty() ? "0" : "1");
            PerceptionStatAgent.getInstance().report("init", "app", args);
        });
    }
}
