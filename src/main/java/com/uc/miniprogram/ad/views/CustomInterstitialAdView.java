/*
 * Builds an interstitial ad view with a centered image and a close button pinned to the top right.
 * The image width is the smaller screen dimension and its height is that width divided by 1.78,
 * roughly 16:9. The constructor lays out both children, then bindContent styles the button and
 * loads the first image URL, but only when the ad data is an InterstitialAd. A click on the close
 * button passes its id and the ad data to the listener.
 */
package com.uc.miniprogram.ad.views;

import image.loading.EmptyImageLoadingListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.ad.data.ImageInfo;
import com.bravadex.android.ad.data.InterstitialAd;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.uc.miniprogram.game.gameloading.RoundImageView;

import uiutil.ImageUtils;
import uiutil.DisplayUtils;

import app.device2.NotchScreen;

/**
 * 自定义的插屏广告view
 *
 */

public class CustomInterstitialAdView<T> extends FrameLayout implements View.OnClickListener {
    private RoundImageView imageView;
    private TextView closeButton;
    /**
     * Any type is accepted, but only an InterstitialAd instance supplies an image URL; any other
     * type leaves the image unloaded by this class's own logic.
     */
    private T adData;
    private OnAdActionListener listener;

    public CustomInterstitialAdView(@NonNull Context context, T adData, OnAdActionListener listener) {
        super(context);
        this.listener = listener;
        this.adData = adData;

        imageView = new RoundImageView(context);
        int round = DisplayUtils.dp(4F);
        imageView.a(round, round);

        int minWidth = NotchScreen.getMinScreenSize();
        // Example: a smaller screen dimension of 1080 px gives an image of 1080 x 606 px, because
        // (int) (1080 / 1.78f) truncates 606.7.
        FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(NotchScreen.getMinScreenSize(), (int) (minWidth / 1.78f));
        imageLp.gravity = Gravity.CENTER;
        addView(imageView, imageLp);

        closeButton = new TextView(context);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setOnClickListener(this);
        // onClick matches this id, so the two values must change together.
        closeButton.setId(1001);
        // The unit is pixels, so the value returned by DisplayUtils.dp is used as a raw pixel
        // count.
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp(12F));

        LayoutParams closeLp = new LayoutParams(DisplayUtils.dp(70F), DisplayUtils.dp(30F));
        // The chained assignment gives both margins the same 11dp value.
        closeLp.rightMargin = closeLp.topMargin = DisplayUtils.dp(11F);
        // No vertical gravity is set, so FrameLayout places the button at the top edge.
        closeLp.gravity = Gravity.RIGHT;
        addView(closeButton, closeLp);

        // Example: 1080 / 3 gives a minimum of 360 px on each side.
        int scaledMinSize = minWidth / 3;
        imageView.setMinimumWidth(scaledMinSize);
        imageView.setMinimumHeight(scaledMinSize);

        // This must run last because bindContent styles closeButton and loads into imageView, and
        // both must already exist.
        bindContent();
    }

    private void bindContent() {
        TextView textView = closeButton;
        textView.setText("关闭广告");

        int backgroundColor = Color.parseColor("#40FFFFFF");
        int savePixel = Color.BLACK;

        textView.setBackgroundDrawable(DisplayUtils.roundRectDrawable(backgroundColor, DisplayUtils.withAlpha(savePixel, 0.4f), DisplayUtils.dp(16F)));
        textView.setTextColor(DisplayUtils.withAlpha(Color.parseColor("#FFFFFFFF"), 0.75f));
        String imgUrl = null;
        if (adData instanceof InterstitialAd) {
            // Only the first image info is used, so the ad must carry at least one; an empty list
            // makes get(0) throw.
            imgUrl = ((ImageInfo) ((InterstitialAd) adData).getImageInfos().get(0)).getImageUrl();
        }

        // Both callbacks are empty, so load success and failure have no effect on this view.
        EmptyImageLoadingListener emptyImageLoadingListener = new EmptyImageLoadingListener() {
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }
        };

        ImageUtils.load(imgUrl, imageView, emptyImageLoadingListener);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == 1001) {
            // The listener is called without a null check, so a listener must be supplied to the
            // constructor.
            listener.onAction(id, adData);
        }
    }

    public interface OnAdActionListener {
        public void onAction(int actionId, Object data);
    }
}
