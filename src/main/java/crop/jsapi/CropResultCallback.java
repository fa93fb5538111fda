/*
 * Process listener for a crop JS API call. When processing fails, it runs backup failure handling
 * and then reports an error to the JS caller. A successful result and the node events produce no
 * reply from here.
 */
package crop.jsapi;

import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import algorithm.AlgorithmResult2;
import jsapi.JsApiCallback;
import app.result2.ProcessListener;
import tracing.CropLog;

public class CropResultCallback implements ProcessListener {
    /**
     * The first five fields are kept so that a failed run can be handed, together with the node,
     * to BackupSubCardListener.handleFailure.
     */
    final AlgorithmResult2 request;
    final String path;
    final DetectRequestBuilder builder;
    final boolean keepOriginal;
    final boolean autoRotate;
    final JsApiCallback callback;

    CropResultCallback(CropJsApi cropJsApi, AlgorithmResult2 request, String path, DetectRequestBuilder builder,
        boolean keepOriginal, boolean autoRotate, JsApiCallback callback) {
        this.request = request;
        this.path = path;
        this.builder = builder;
        this.keepOriginal = keepOriginal;
        this.autoRotate = autoRotate;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean result, @Nullable IProcessNode node) {
        CropLog.log("jsApiCrop node " + result);
        // On failure, backup handling runs first, then the JS side gets UNKNOWN_ERROR with the
        // message "task failed"; a successful result sends nothing from this listener.
        if (!result) {
            BackupSubCardListener.handleFailure(request, path, builder,keepOriginal, autoRotate, node);
            JSApiResult jsResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "task failed");
            callback.sendResult(jsResult);
        }
    }

    @Override
    public void onNodeChanged(IProcessNode node) {
    }

    @Override
    public void onNodeFinished(@Nullable IProcessNode node) {
    }

    @Override
    public void onStart() {
    }
}
