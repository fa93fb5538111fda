package app.plugin.cloud;

import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

/**
 * Requests the upload service and hands the path, a new empty JSONObject and the result to
 * MivoViaCountCallback. Nothing replies here.
 */
public final class JsonObjectResultTask implements Runnable {
    public final String path;
    public final MethodChannel.Result result;
    public JsonObjectResultTask(String path, MethodChannel.Result result) {
        this.path = path;
        this.result = result;
    }


    @Override
    public final void run() {
        JSONObject resultMap = new JSONObject();
        CloudUploadDispatcher.getInstance().requestService(new MivoViaCountCallback(path, resultMap, result));
    }
}
