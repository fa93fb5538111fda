package bridge;

import androidx.annotation.NonNull;

import ui.attach.AttachableView;

import java.util.HashMap;
import java.util.Map;

import android.webkit.ValueCallback;

public interface CalraTro extends Bridge {
    void sendFlutterEvent(String name, String arguments);

    void postEvent(String name, Map<String, Object> args, EventListener callback);

    Map getFlutterParams(String deeplink, String bizId);

    void createFlutterView(@NonNull String deeplink, @NonNull HashMap<String, Object> data, @NonNull ValueCallback<AttachableView> callback);

    /**
     * Receives the reply to postEvent. CalraTroImpl accepts null and then posts with no
     * callback.
     */
    public interface EventListener {
        void onEvent(Map<String, Object> data);
    }
}
