package skconfig;

import androidx.annotation.DrawableRes;

/**
 * The look of a scan-module button: its image and its background (drawable resource ids).
 */
public final class FeatureConfig {

    @DrawableRes
    private final int imageResId;
    @DrawableRes
    private final int backgroundRes;

    private FeatureConfig(int imageResId, int backgroundRes) {
        this.imageResId = imageResId;
        this.backgroundRes = backgroundRes;
    }

    public static FeatureConfig of(@DrawableRes int imageResId, @DrawableRes int backgroundRes) {
        return new FeatureConfig(imageResId, backgroundRes);
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * The scan home's floating capture button, shown when the style has an image; its size and
     * bottom margin in dp. The bottom bar stays enabled beside it.
     */
    public boolean isFloatingCaptureEnabled() {
        return imageResId != 0;
    }

    public boolean isBottomBarEnabled() {
        return true;
    }

    public int getImageSizeDp() {
        return 56;
    }

    public int getCaptureWidth() {
        return 72;
    }

    public int getCaptureHeight() {
        return 72;
    }

    public int getCaptureBottomMargin() {
        return 24;
    }
}
