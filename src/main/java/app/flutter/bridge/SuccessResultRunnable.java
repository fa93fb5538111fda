/*
 * Replies success with the JSON object serialized when run() executes, so edits made to the object
 * after construction still appear in the reply.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

public final class SuccessResultRunnable implements Runnable {

    public final MethodChannel.Result result;

    public final JSONObject jsonObject;

    public SuccessResultRunnable(MethodChannel.Result result, JSONObject jsonObject) {
        this.result = result;
        this.jsonObject = jsonObject;
    }

    @Override
    public final void run() {
        this.result.success(this.jsonObject.toString());
    }
}
