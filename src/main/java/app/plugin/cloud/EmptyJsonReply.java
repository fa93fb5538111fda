/*
 * Runnable that answers a Flutter result with the text of a new empty JSONObject.
 * FailedUploadCallback posts it when no failed record matches.
 */
package app.plugin.cloud;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

/**
 * Replies with an empty JSON object string.
 */
public final class EmptyJsonReply implements Runnable {
    public final MethodChannel.Result result;
    public EmptyJsonReply(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        String payload = new JSONObject().toString();
        result.success(payload);
    }
}
