package classifytask;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import qrdetect.DetectorPoint;

/**
 * Completes the classify chain's QR check with the codes found in the page: the first code's
 * content becomes the classify info's url. The check fails when the picture could not be read or
 * holds no code.
 */
public class QrCodeCallback implements ValueCallback<DetectorPoint[]> {
    @NonNull
    private final ClassifyInfo info;
    @NonNull
    private final IProcessNode.ResultCallback callback;
    @NonNull
    private final IProcessNode.NodeContext context;

    public QrCodeCallback(@NonNull ClassifyInfo info, @NonNull IProcessNode.ResultCallback callback, @NonNull IProcessNode.NodeContext context) {
        this.info = info;
        this.callback = callback;
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceiveValue(DetectorPoint[] points) {
        boolean found = points != null && points.length > 0;
        if (found) {
            info.setUrl(points[0].content);
        }
        callback.onResult(found, context, info);
    }
}
