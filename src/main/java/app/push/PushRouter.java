/*
 * Process-wide router that sends each push message to the handler registered for its bus name, or
 * else to PushReceiver.
 */
package app.push;

import android.text.TextUtils;

import com.uc.push.data.PushMsg;
import com.uc.push.export.PushHandler;

import java.util.HashMap;

public class PushRouter {
    private PushHandler defaultReceiver = new PushReceiver();
    private HashMap<String, PushHandler> receiversByBus = new HashMap<>();
    private static PushRouter instance = new PushRouter();

    public static PushRouter getInstance() {
        return instance;
    }

    public void route(PushMsg pushMsg) {
        String str = pushMsg.bus;
        PushHandler handler = null;
        // A null or empty bus, or one with no registered handler, falls through to the default
        // receiver.
        if (!TextUtils.isEmpty(str)) {
            handler = receiversByBus.get(str);
        }
        if (handler == null) {
            handler = defaultReceiver;
        }
        handler.handle(pushMsg);
    }

    public void registerReceiver(String str, PushHandler handler) {
        // Registering the same bus again replaces the earlier handler.
        receiversByBus.put(str, handler);
    }
}
