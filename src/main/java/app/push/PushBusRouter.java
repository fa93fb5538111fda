/*
 * Routes push messages by their bus name. One shared router keeps a map of registered handlers. It
 * falls back to a PushDispatcher when the message's bus is null or empty, or when no handler is
 * registered for it.
 */
package app.push;

import android.text.TextUtils;

import com.uc.push.data.PushMsg;
import com.uc.push.export.PushMsgHandler;

import java.util.HashMap;

public class PushBusRouter {
    private static PushBusRouter instance = new PushBusRouter();

    private HashMap<String, PushMsgHandler> handlers = new HashMap<>();
    private PushMsgHandler defaultHandler = new PushDispatcher();

    public static PushBusRouter getInstance() {
        return instance;
    }

    public void route(PushMsg msg) {
        PushMsgHandler handler = null;
        String bus = msg.bus;
        if (!TextUtils.isEmpty(bus)) {
            handler = handlers.get(bus);
        }
        if (handler == null) {
            handler = defaultHandler;
        }
        handler.onPushMsg(msg);
    }

    public void registerBusHandler(String bus, PushMsgHandler handler) {
        // Registering the same bus again replaces the earlier handler.
        handlers.put(bus, handler);
    }
}
