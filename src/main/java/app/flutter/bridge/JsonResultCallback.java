/*
 * Callback2 adapter that sends a JSONObject argument to Flutter as its string form and returns
 * Unit.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;

import org.json.JSONObject;

import functional.Callback2;

final class JsonResultCallback implements Callback2 {
    private final MethodChannel.Result result;

    JsonResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final Object invoke(Object result) {
        JSONObject resultData;
        JSONObject json = (JSONObject) result;
        // A null argument becomes an empty object, so Dart receives "{}" instead of null. A
        // non-JSONObject argument fails the cast.
        if (json == null) {
            resultData = new JSONObject();
        } else {
            resultData = json;
        }
        String json2 = resultData.toString();
        this.result.success(json2);
        return Unit.INSTANCE;
    }
}
