/*
 * Kotlin Function1 adapter that replies with a JSONObject's string form. A null argument is
 * replaced by an empty object, so Dart receives "{}" instead of null.
 */
package app.plugin.cloud;

import kotlin.jvm.functions.Function1;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;

import org.json.JSONObject;

public final class JsonResultCallback implements Function1 {
    public final MethodChannel.Result result;
    public JsonResultCallback(MethodChannel.Result result) {
        this.result = result;
    }


    @Override
    public final Object invoke(Object p1) {
        JSONObject it = (JSONObject) p1;
        if (it == null) {
            it = new JSONObject();
        }
        String s = it.toString();
        result.success(s);
        return Unit.INSTANCE;
    }
}
