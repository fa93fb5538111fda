/*
 * Opens the short-video window with the given parameters through the manager. It then posts a
 * window-open message that carries the same JSON object on the message bus, in that order.
 */
package solvirex.jsapi;

import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONObject;

import messaging.MessageBus;
import solvirex.core.SolviRexManager;

public final class OpenSolviRexTask implements Runnable {
    public final JSONObject params;

    public OpenSolviRexTask(JSONObject params) {
        this.params = params;
    }

    @Override
    public void run() {
        SolviRexManager.getInstance().openWindow(params);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_QK_VIDEO_FLOW_WINDOW, 0, 0, params);
    }
}
