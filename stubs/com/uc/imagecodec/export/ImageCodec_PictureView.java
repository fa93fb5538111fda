/*
 * Stand-in for the image codec SDK's picture view options (com.uc.imagecodec.export), which no
 * public registry serves: how a picture view shows its image.
 */
package com.uc.imagecodec.export;

import android.widget.ImageView;

public final class ImageCodec_PictureView {
    private ImageCodec_PictureView() {
    }

    public static class Config {
        public boolean supportAnimation = true;
        public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        public boolean enableDownSampling;
        public boolean canZoom = true;
    }
}
