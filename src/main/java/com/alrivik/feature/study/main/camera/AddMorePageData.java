package com.alrivik.feature.study.main.camera;

/**
 * The ways the camera picks its picture and preview sizes from the sizes the device offers (see
 * CaptureModeConfig.setPictureStrategy / setPreviewStrategy).
 */
public final class AddMorePageData {

    /** The largest size with the target's aspect ratio that is not above the mode's maximum. */
    public static final int STRATEGY_SAME_RATIO_LARGEST = 1;
    /** The size whose area is nearest the target's. */
    public static final int STRATEGY_NEAREST_AREA = 2;

    private AddMorePageData() {
    }

    /** Pictures keep the target's aspect ratio and take the most pixels the mode allows. */
    public static int getPictureStrategy() {
        return STRATEGY_SAME_RATIO_LARGEST;
    }

    /** The preview takes the size nearest the target, so it stays light. */
    public static int getPreviewStrategy() {
        return STRATEGY_NEAREST_AREA;
    }
}
