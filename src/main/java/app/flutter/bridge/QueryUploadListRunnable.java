/*
 * Builds an empty JSONObject and gives it, with the session id and the Flutter result, to a
 * MivoViaQueryCallback registered through the upload service manager's runWhenConnected. This
 * runnable sends no reply of its own.
 */
package app.flutter.bridge;

import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

public final class QueryUploadListRunnable implements Runnable {

    public final String sessionId;

    public final MethodChannel.Result result;

    public QueryUploadListRunnable(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        JSONObject jsonObject = new JSONObject();
        UploadServiceManager.getInstance().runWhenConnected(new MivoViaQueryCallback(this.sessionId, jsonObject, this.result));
    }
}
