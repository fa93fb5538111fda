package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

/**
 * Runnable that replies to a Flutter method call with the text of an empty JSON object, "{}", sent
 * as a string rather than a map.
 */
public final class EmptyJsonReplyB implements Runnable {
    public final MethodChannel.Result result;

    public EmptyJsonReplyB(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        String jSONObject = new JSONObject().toString();
        this.result.success(jSONObject);
    }
}
