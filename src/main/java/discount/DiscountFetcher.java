package discount;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.video.player.PlayerCallBackData;

import cloud.oblenex.coupon.CloudVideoDialogHelper;

/**
 * Fetches the cloud drive membership coupon that the video player's pay guide offers, and turns it
 * into the prices the guide shows.
 */
public final class DiscountFetcher {

    private DiscountFetcher() {
    }

    /**
     * Asks for the usable coupon of the player's data (cached on it after the first query) and gives
     * the guide data to the callback, or null when there is no coupon (or no login).
     *
     * @param fetchMode the fetch mode of the guide config, passed on as the coupon query's scene
     */
    public static void fetch(@NonNull PlayerCallBackData data, @Nullable String fetchMode,
                             @NonNull ValueCallback<CouponGuideData> callback) {
        CloudVideoDialogHelper.queryUsableCoupon(data, fetchMode,
                couponInfo -> callback.onReceiveValue(CouponGuideData.from(couponInfo)));
    }

    /**
     * The coupon as the guide shows it: the price without the coupon, the first-month price with it,
     * and the coupon's name.
     */
    public static class CouponGuideData {
        public double originalPrice;
        public double actualPrice;
        public String label;

        /** The coupon's face value is what it saves off the first month. Null for no coupon. */
        @Nullable
        public static CouponGuideData from(@Nullable CloudVideoDialogHelper.CouponInfo info) {
            if (info == null) {
                return null;
            }
            CouponGuideData data = new CouponGuideData();
            data.actualPrice = info.firstDiscountPrice;
            data.originalPrice = info.firstDiscountPrice + info.price;
            data.label = info.productName;
            return data;
        }
    }
}
