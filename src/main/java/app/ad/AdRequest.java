package app.ad;

import androidx.annotation.NonNull;

/**
 * 一次广告请求：要取的广告位（positionKey）与样式（style）。
 * AdService.createRequest 接收它并返回一个 {@link Handle}，调用方用它取消尚未完成的请求。
 */
public class AdRequest {

    private final String positionKey;
    private final String style;

    public AdRequest(@NonNull String positionKey, String style) {
        this.positionKey = positionKey;
        this.style = style;
    }

    @NonNull
    public String getPositionKey() {
        return positionKey;
    }

    public String getStyle() {
        return style;
    }

    /** A request that AdService has started. */
    public interface Handle {
        /** Stops the request; its callback is not called afterwards. */
        void cancel();
    }
}
