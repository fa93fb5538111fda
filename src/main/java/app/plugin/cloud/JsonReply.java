/*
 * Runnable that sends a stored JSONObject as text. The object is kept by reference and serialized
 * in run, so the reply reflects any writes made before the task executes.
 */
package app.plugin.cloud;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

/**
 * 把准备好的 JSONObject 转成 String 返回给 Flutter result。
 */
public final class JsonReply implements Runnable {
    public final MethodChannel.Result result;
    public final JSONObject json;
    public JsonReply(MethodChannel.Result result, JSONObject json) {
        this.result = result;
        this.json = json;
    }

    @Override
    public final void run() {
        String payload = json.toString();
        result.success(payload);
    }
}
