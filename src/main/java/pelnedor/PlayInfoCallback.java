/*
 * Receives a mini-series play-URL response and stores its URL and expiry date into the given
 * article's playInfo. It then reports TRUE to an optional outer callback. A null response reports
 * FALSE instead and changes nothing.
 */
package pelnedor;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesPlayUrlResponse;

public final class PlayInfoCallback implements ValueCallback {
    public final QkVideoPlayArticle playArticle;
    public final ValueCallback callback;

    public PlayInfoCallback(QkVideoPlayArticle qkVideoPlayArticle, ValueCallback valueCallback) {
        this.playArticle = qkVideoPlayArticle;
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Any non-null value that is not a MiniSeriesPlayUrlResponse throws ClassCastException
        // here.
        MiniSeriesPlayUrlResponse miniSeriesPlayUrlResponse = (MiniSeriesPlayUrlResponse) obj;
        ValueCallback valueCallback = this.callback;
        if (miniSeriesPlayUrlResponse != null) {
            // The article is updated before the outer callback hears TRUE, so that callback can
            // read the new url and expiry right away.
            this.playArticle.playInfo.url = miniSeriesPlayUrlResponse.getData().getUrl();
            this.playArticle.playInfo.expireDate = miniSeriesPlayUrlResponse.getData().getExpireDate();
            if (valueCallback != null) {
                valueCallback.onReceiveValue(Boolean.TRUE);
            }
        } else if (valueCallback != null) {
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
    }
}
