/*
 * Shows one banner image at full screen width, with the height scaled to keep the image's aspect
 * ratio. The image is loaded through Glide with rounded corners and a fixed decode size, and the
 * result goes to a BannerImageTarget built from this banner. Package-level static accessors expose
 * the banner's data, listener and image view to other classes in the package. onThemeChanged does
 * nothing here.
 */
package com.alrivik.feature.airship.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import glide.GlideRequestManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.alrivik.feature.airship.AirShipBannerData;
import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import util.ScreenUtil;

import app.airship.util.AirShipUtils;
import airshipcontract.AirShipBannerListener;

public class AirShipBanner extends RelativeLayout implements ThemeAware {

    private AirShipBannerData data;
    private AirShipBannerListener listener;
    private RoundedImageView imageView;
    private int bannerWidth;
    private int bannerHeight;

    public AirShipBanner(Context context, AirShipBannerData data, AirShipBannerListener listener) {
        super(context);
        this.data = data;
        this.listener = listener;
        imageView = new RoundedImageView(context);
        imageView.setCornerRadius(AirShipUtils.CORNER_RADIUS, AirShipUtils.CORNER_RADIUS, 0, 0);

        int width = ScreenUtil.screenWidth;
        // Float division keeps the ratio and the cast truncates. Example: a 1080 px screen and a
        // 750×300 image give 1080 / 750 × 300 = 432 px.
        int height = (int) ((float) (width) / data.getImage().getWidth() * data.getImage().getHeight());
        bannerWidth = width;
        bannerHeight = height;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        lp.alignWithParent = true;
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(imageView, lp);
        GlideRequestManager glide = (GlideRequestManager) Glide.with(getContext());
        glide
                .load(data.getImage().getUrl())
                .transform(new RoundedCorners(AirShipUtils.CORNER_RADIUS))
                .dontAnimate()
                .override(bannerWidth, bannerHeight)
                .into(new BannerImageTarget(this));
        // Center-crop fills the view and trims any overflow if the loaded bitmap's ratio differs
        // slightly.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    static AirShipBannerData getData(AirShipBanner banner) {
        return banner.data;
    }

    static AirShipBannerListener getListener(AirShipBanner banner) {
        return banner.listener;
    }

    static RoundedImageView getImageView(AirShipBanner banner) {
        return banner.imageView;
    }

    @Override
    public void onThemeChanged() {
    }
}
