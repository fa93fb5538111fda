package com.alrivik.feature.study.main.camera.base;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The settings of one capture resolution (CAPTURE_MODE): the picture size it aims at and the
 * largest it may take, the size the camera picked for it and whether the camera supports it, how
 * sizes are chosen, its title in the resolution menu, and whether it is a paid (SVIP) mode and
 * when it is charged for.
 */
public class CaptureModeConfig {

    /** When a paid resolution is charged for: when it is selected, or when its pictures are exported. */
    public enum ChargesTiming {
        SELECT,
        EXPORT
    }

    /** Decides which of the camera's sizes a mode may use. */
    public interface ResolutionFilter {
        boolean accept(@NonNull Size size);
    }

    @NonNull
    private final Size targetSize;
    @Nullable
    private Size maxPictureSize;
    @Nullable
    private Size highResolutionSize;
    private boolean useHighResolution;
    @Nullable
    private ResolutionFilter resolutionFilter;
    private int pictureStrategy;
    private int previewStrategy;
    @Nullable
    private Size captureSize;
    private boolean supported = true;
    @Nullable
    private String title;
    @Nullable
    private String subTitle;
    private boolean vip;
    private boolean purchased;
    @NonNull
    private ChargesTiming chargesTiming = ChargesTiming.SELECT;

    public CaptureModeConfig(@NonNull Size targetSize) {
        this.targetSize = targetSize;
    }

    /** The picture size the mode aims at. */
    @NonNull
    public Size getTargetSize() {
        return targetSize;
    }

    @NonNull
    public Size getSize() {
        return targetSize;
    }

    public CaptureModeConfig setMaxPictureSize(@Nullable Size maxPictureSize) {
        this.maxPictureSize = maxPictureSize;
        return this;
    }

    /** The largest picture the mode may take: its maximum, or its target when it has none. */
    @NonNull
    public Size getPictureSize() {
        return maxPictureSize != null ? maxPictureSize : targetSize;
    }

    public CaptureModeConfig setHighResolutionSize(@Nullable Size highResolutionSize) {
        this.highResolutionSize = highResolutionSize;
        return this;
    }

    @Nullable
    public Size getHighResolutionSize() {
        return highResolutionSize;
    }

    public CaptureModeConfig setUseHighResolution(boolean useHighResolution) {
        this.useHighResolution = useHighResolution;
        return this;
    }

    public boolean isUseHighResolution() {
        return useHighResolution;
    }

    public CaptureModeConfig setResolutionFilter(@Nullable ResolutionFilter resolutionFilter) {
        this.resolutionFilter = resolutionFilter;
        return this;
    }

    /** Whether the mode may use a size of the camera; every size when there is no filter. */
    public boolean accepts(@NonNull Size size) {
        return resolutionFilter == null || resolutionFilter.accept(size);
    }

    public CaptureModeConfig setPictureStrategy(int pictureStrategy) {
        this.pictureStrategy = pictureStrategy;
        return this;
    }

    public int getPictureStrategy() {
        return pictureStrategy;
    }

    public CaptureModeConfig setPreviewStrategy(int previewStrategy) {
        this.previewStrategy = previewStrategy;
        return this;
    }

    public int getPreviewStrategy() {
        return previewStrategy;
    }

    /** The size the camera picked for the mode; null until it has picked one. */
    @Nullable
    public Size getCaptureSize() {
        return captureSize;
    }

    public void setCaptureSize(@Nullable Size captureSize) {
        this.captureSize = captureSize;
    }

    /** The aspect ratio of the picture, long side over short side (4:3 gives 1.333). */
    public float getCaptureRatio() {
        Size size = captureSize != null ? captureSize : targetSize;
        int longSide = Math.max(size.getWidth(), size.getHeight());
        int shortSide = Math.min(size.getWidth(), size.getHeight());
        return shortSide == 0 ? 4f / 3f : (float) longSide / shortSide;
    }

    /** Whether the camera can shoot in the mode. */
    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    /** Whether the mode can be offered: the camera supports it. */
    public boolean isAvailable() {
        return supported;
    }

    /** Whether the mode can be picked in the resolution menu. */
    public boolean isSelectable() {
        return isAvailable();
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public CaptureModeConfig setTitle(@Nullable String title) {
        this.title = title;
        return this;
    }

    @Nullable
    public String getSubTitle() {
        return subTitle;
    }

    public CaptureModeConfig setSubTitle(@Nullable String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    /** Whether the mode is paid (SVIP). */
    public boolean isVip() {
        return vip;
    }

    public CaptureModeConfig setVip(boolean vip) {
        this.vip = vip;
        return this;
    }

    public boolean needCharge() {
        return vip;
    }

    /** Whether the user's rights cover the paid mode; false until a rights check says so. */
    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isUnlocked() {
        return purchased;
    }

    @NonNull
    public ChargesTiming getChargesTiming() {
        return chargesTiming;
    }

    public CaptureModeConfig setChargesTiming(@NonNull ChargesTiming chargesTiming) {
        this.chargesTiming = chargesTiming;
        return this;
    }

    /** Whether the mode is paid for at the given moment. */
    public boolean matchChargesTiming(@NonNull ChargesTiming timing) {
        return vip && chargesTiming == timing;
    }
}
