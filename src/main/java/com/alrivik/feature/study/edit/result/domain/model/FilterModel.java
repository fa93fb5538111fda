package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.Nullable;

import java.util.Arrays;

import study.split.core.Matcher2;

/**
 * The crop rect of a page: the crop points (eight floats, four corners x/y in unit coordinates, or
 * null when they are still to be found) and the crop mode. Mode 0 is a fixed crop with the given
 * points, mode 1 is auto detection, mode 4 is a fixed split region, and a split index code
 * (100, 101, 199) marks one half of an auto source split.
 */
public class FilterModel implements Matcher2 {

    public static final int MODE_FIX = 0;
    public static final int MODE_AUTO = 1;
    public static final int MODE_FIX_SPLIT = 4;
    public static final int MODE_SPLIT_START = 100;
    public static final int MODE_SPLIT_END = 199;

    private static final float[] FULL_IMAGE = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};

    @Nullable
    private final float[] cropPoints;

    private final int mode;

    public FilterModel(@Nullable float[] cropPoints, int mode) {
        this.cropPoints = cropPoints == null ? null : cropPoints.clone();
        this.mode = mode;
    }

    /** Auto detection: no points yet, the detector finds them. */
    public static FilterModel autoCrop() {
        return new FilterModel(null, MODE_AUTO);
    }

    /** A fixed crop that spans the whole image. */
    public static FilterModel fullImage() {
        return new FilterModel(FULL_IMAGE, MODE_FIX);
    }

    /** The model of a page in auto crop mode. */
    public static FilterModel adFreeFilter() {
        return autoCrop();
    }

    public static FilterModel forAdFree() {
        return autoCrop();
    }

    public static FilterModel createAdFree() {
        return autoCrop();
    }

    public static FilterModel adFreeDefault() {
        return autoCrop();
    }

    /** The model of a page without auto crop: the whole image. */
    public static FilterModel defaultFilter() {
        return fullImage();
    }

    public static FilterModel forDefault() {
        return fullImage();
    }

    public static FilterModel createDefault() {
        return fullImage();
    }

    public static FilterModel defaultModel() {
        return fullImage();
    }

    /** A new camera image: its crop must be detected again. */
    public static FilterModel changed() {
        return autoCrop();
    }

    /** An image that keeps its whole area. */
    public static FilterModel unchanged() {
        return fullImage();
    }

    @Nullable
    public float[] getCropPoints() {
        return cropPoints == null ? null : cropPoints.clone();
    }

    @Nullable
    public float[] getCropQuad() {
        return getCropPoints();
    }

    @Nullable
    public float[] getPoints() {
        return getCropPoints();
    }

    public boolean hasPoints() {
        return cropPoints != null && cropPoints.length > 0;
    }

    public int getMode() {
        return mode;
    }

    public int getRectType() {
        return mode;
    }

    /** The split index code held in the mode (see SplitIndex.fromCode). */
    public int getSplitCode() {
        return mode;
    }

    /** The crop points joined by commas, e.g. "0.0,0.0,1.0,0.0", or null without points. */
    @Nullable
    public String getFilterType() {
        if (cropPoints == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cropPoints.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(cropPoints[i]);
        }
        return builder.toString();
    }

    public boolean isAutoCrop() {
        return mode == MODE_AUTO;
    }

    public boolean isAutoDetect() {
        return isAutoCrop();
    }

    public boolean isFixCrop() {
        return mode == MODE_FIX;
    }

    /** One half of an auto source split, marked by a split index code. */
    public boolean isAutoSource() {
        return mode >= MODE_SPLIT_START && mode <= MODE_SPLIT_END;
    }

    /** Auto detection needs a detection result before the page can be cropped. */
    public boolean needsResource() {
        return mode == MODE_AUTO;
    }

    /** The detected points, null while none were found. */
    @Nullable
    public float[] getResource() {
        return getCropPoints();
    }

    public Object copy() {
        return new FilterModel(cropPoints, mode);
    }

    @Override
    public Object get() {
        return copy();
    }

    @Override
    public boolean matches(@Nullable Object output) {
        return equals(output);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FilterModel)) {
            return false;
        }
        FilterModel other = (FilterModel) obj;
        return mode == other.mode && Arrays.equals(cropPoints, other.cropPoints);
    }

    @Override
    public int hashCode() {
        return 31 * mode + Arrays.hashCode(cropPoints);
    }

    @Override
    public String toString() {
        return "FilterModel{" +
                "m=" + mode +
                ", p=" + Arrays.toString(cropPoints) +
                '}';
    }
}
