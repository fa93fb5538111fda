package com.alrivik.feature.study.main.camera;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks, for each capture resolution, the picture size the camera will shoot from the JPEG sizes
 * the device offers, and marks the resolutions the device cannot reach as unsupported.
 */
public final class CaptureSizeCalculator {

    /** The strategy of the study camera: the same aspect ratio, as large as the mode allows. */
    public static final int STRATEGY = AddMorePageData.STRATEGY_SAME_RATIO_LARGEST;

    private static final float RATIO_TOLERANCE = 0.02f;

    private CaptureSizeCalculator() {
    }

    /**
     * Fills in each mode's capture size (sizes are given in sensor orientation; for a sensor turned
     * by 90 or 270 degrees they are compared turned) and returns the same map. A mode whose target
     * is larger than every size keeps no capture size and is marked unsupported.
     */
    @NonNull
    public static LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> calculate(int strategy,
                                                                          @NonNull LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> configs,
                                                                          @NonNull List<Size> sizes, int sensorOrientation) {
        boolean turned = sensorOrientation % 180 != 0;
        for (Map.Entry<CAPTURE_MODE, CaptureModeConfig> entry : configs.entrySet()) {
            CaptureModeConfig config = entry.getValue();
            int pictureStrategy = config.getPictureStrategy() != 0 ? config.getPictureStrategy() : strategy;
            Size picked = pick(pictureStrategy, config, sizes, turned);
            config.setCaptureSize(picked);
            config.setSupported(picked != null);
        }
        return configs;
    }

    @Nullable
    private static Size pick(int strategy, CaptureModeConfig config, List<Size> sizes, boolean turned) {
        Size target = config.getTargetSize();
        Size max = config.getPictureSize();
        float targetRatio = ratio(target);
        long targetArea = (long) target.getWidth() * target.getHeight();
        long maxArea = (long) max.getWidth() * max.getHeight();
        Size best = null;
        for (Size raw : sizes) {
            Size size = turned ? new Size(raw.getHeight(), raw.getWidth()) : raw;
            if (!config.accepts(size)) {
                continue;
            }
            long area = (long) size.getWidth() * size.getHeight();
            if (strategy == AddMorePageData.STRATEGY_NEAREST_AREA) {
                if (best == null || Math.abs(area - targetArea) < Math.abs(area(best) - targetArea)) {
                    best = size;
                }
            } else {
                if (Math.abs(ratio(size) - targetRatio) > RATIO_TOLERANCE || area > maxArea || area < targetArea) {
                    continue;
                }
                if (best == null || area > area(best)) {
                    best = size;
                }
            }
        }
        return best;
    }

    private static long area(Size size) {
        return (long) size.getWidth() * size.getHeight();
    }

    private static float ratio(Size size) {
        int longSide = Math.max(size.getWidth(), size.getHeight());
        int shortSide = Math.min(size.getWidth(), size.getHeight());
        return shortSide == 0 ? 0f : (float) longSide / shortSide;
    }
}
