package vendormarket;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

/**
 * Hears whether the Xiaomi market comment page was opened. The Xiaomi branch has no local
 * fallback, so the result is only logged.
 */
public final class MarketCommentResultCallback implements ValueCallback<Boolean> {

    @Override
    public void onReceiveValue(Boolean opened) {
        ULog.i("MarketCommentLauncher", "MarketCommentLauncher gotoMarketComment result:" + opened);
    }
}
