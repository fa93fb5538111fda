package jsapi;

import com.uc.base.jssdk.JSApiResult;

/**
 * Receives the result of a JS API call, to be handed back to the page that made it.
 * onResult is the one method an implementer writes; sendResult, respond, reply and callback are the
 * other names the callers use for handing a result over, and each passes it to onResult.
 */
public interface JsApiCallback {

    void onResult(JSApiResult result);

    default void sendResult(JSApiResult result) {
        onResult(result);
    }

    default void respond(JSApiResult result) {
        onResult(result);
    }

    default void reply(JSApiResult result) {
        onResult(result);
    }

    default void callback(JSApiResult result) {
        onResult(result);
    }
}
