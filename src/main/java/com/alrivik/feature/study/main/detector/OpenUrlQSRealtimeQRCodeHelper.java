package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;

/**
 * A realtime QR helper that opens a single detected web address at once instead of showing it
 * as a toast; text that is no address is still shown as the toast.
 */
public class OpenUrlQSRealtimeQRCodeHelper extends QSRealtimeQRCodeHelper {

    public OpenUrlQSRealtimeQRCodeHelper(@NonNull StreamMode streamMode, @NonNull TabToastVModel toastVModel,
                                         @Nullable LifecycleOwner lifecycleOwner, @Nullable RealTimeDetectManager detectManager) {
        super(streamMode, toastVModel, lifecycleOwner, detectManager);
    }

    @Override
    protected void openSingleQRCodeUrl(QRDetectResult result, QRDetectResultItem item) {
        if (result != null && result.isVisitable()) {
            toastVModel.updateQrResult(null);
            openSingleQRCodeUrl(item, null);
        } else {
            super.openSingleQRCodeUrl(result, item);
        }
    }
}
