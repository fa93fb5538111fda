/*
 * Implements CalraTro on top of app services. Flutter events go to FlutterViewManager and named
 * events to EventBus. Parameter maps come from NewFlutterViewWrapper and FlutterUtil. Embedded
 * view creation is requested with a MessageBus message. Replies to postEvent and createFlutterView
 * come back through callbacks, not return values.
 */
package bridge;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.flutter.FlutterUtil;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.ucweb.common.util.msg.MessageDef;

import events.EventBus;

import ui.attach.AttachableView;

import messaging.MessageBus;

import java.util.HashMap;
import java.util.Map;

public class CalraTroImpl implements CalraTro {
    @Override
    public void sendFlutterEvent(String method, String arguments) {
        FlutterViewManager.getInstance().dispatchEventSafely(method, arguments);
    }

    @Override
    public void postEvent(String name, Map<String, Object> args, CalraTro.EventListener callback) {
        EventBus.Callback busCallback;
        if (callback != null) {
            // The listener is adapted to EventBus.Callback. A null listener posts with no
            // callback, so no reply is delivered.
            busCallback = data -> callback.onEvent(data);
        } else {
            busCallback = null;
        }
        EventBus.getInstance().post(name, args, busCallback);
    }

    @Override
    public Map getFlutterParams(String deeplink, String bizId) {
        // The same params a wrapper builds for this deeplink: its route JSON, plus aion_params
        // for the biz's cached bundle.
        return NewFlutterViewWrapper.buildFlutterParams(bizId, FlutterUtil.buildDeepLinkParams(deeplink));
    }

    @Override
    public void createFlutterView(@NonNull String deeplink, @NonNull HashMap<String, Object> data, @NonNull ValueCallback<AttachableView> callback) {
        // The message carries the deeplink and a FlutterViewCallback under the keys "deeplink" and
        // "callback". That wrapper converts the created view before the caller's callback sees it.
        final HashMap<String, Object> result = new HashMap<>();
        result.put("deeplink", deeplink);
        result.put("callback", new FlutterViewCallback(callback));
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CREATE_EMBEDED_FLUTTER_VIEW, 0, 0, result);
    }
}
