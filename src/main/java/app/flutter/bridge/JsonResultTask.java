/*
 * Runnable that answers a Flutter result with the captured JSONObject's string form. response must
 * be non-null, unlike JsonResultCallback, which substitutes an empty object.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

final class JsonResultTask implements Runnable {
    private final MethodChannel.Result result;
    private final JSONObject response;

    JsonResultTask(MethodChannel.Result result, JSONObject response) {
        this.result = result;
        this.response = response;
    }

    @Override
    public final void run() {
        final MethodChannel.Result result = this.result;
        JSONObject response = this.response;
        result.success(response.toString());
    }
}
