/*
 * Runnable that sends the string form of a new empty JSONObject to the result.
 * FailedUploadCallback posts it when its query or JSON building throws, and its output equals
 * EmptyJsonReply's.
 */
package app.plugin.cloud;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

/**
 * Replies with an empty JSON object string.
 */
public final class EmptyObjectReply implements Runnable {
    public final MethodChannel.Result result;
    public EmptyObjectReply(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        JSONObject retry = new JSONObject();
        result.success(retry.toString());
    }
}
