/*
 * Reduces a mini-series play-URL response to its URL string for an optional outer callback. A null
 * response is reported as an empty string.
 */
package pelnedor;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.series.MiniSeriesPlayUrlResponse;

public final class VideoUrlCallback implements ValueCallback {
    public final ValueCallback callback;

    public VideoUrlCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        MiniSeriesPlayUrlResponse miniSeriesPlayUrlResponse = (MiniSeriesPlayUrlResponse) obj;
        ValueCallback valueCallback = this.callback;
        if (miniSeriesPlayUrlResponse != null) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(miniSeriesPlayUrlResponse.getData().getUrl());
            }
        } else if (valueCallback != null) {
            valueCallback.onReceiveValue("");
        }
    }
}
