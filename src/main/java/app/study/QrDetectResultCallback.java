/*
 * Turns raw detector points into a QRDetectResult through QRDetectHelper.buildResult, using the
 * two stored integers, then normalizes a non-null result and hands it to the wrapped callback. The
 * wrapped callback is called even when buildResult returns null, so in that case it receives null.
 */
package app.study;

import android.webkit.ValueCallback;

import qrdetect.DetectorPoint;

import com.alrivik.feature.study.main.detector.qsdetector.QRDetectHelper;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;

import java.util.ArrayList;

public final class QrDetectResultCallback implements ValueCallback {
    public final int first;
    public final ValueCallback callback;
    public final int second;

    public QrDetectResultCallback(int first, int second, ValueCallback callback) {
        this.first = first;
        this.second = second;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        QRDetectResult result = QRDetectHelper.buildResult((DetectorPoint[]) obj, this.first, this.second);
        // Normalization is skipped for a null result, but the forward below still happens.
        if (result != null) {
            ((ArrayList) result.items).size();
            result.normalize();
        }
        this.callback.onReceiveValue(result);
    }
}
