package paper.edit.task;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperImageType;

/**
 * A guide that highlights, on the page image it was detected on, the region a filter would fix,
 * and points the user at that filter. The filter is named by its image type, which the preview
 * reads as the tab index, the target filter and the action to select. The mask and guide data are
 * drawn by the highlight animation over the image.
 */
public class HighLightGuide {
    @PaperImageType
    private final int imageType;
    @Nullable
    private final String maskData;
    @Nullable
    private final String guideData;
    private String imagePath;

    public HighLightGuide(@PaperImageType int imageType, @Nullable String maskData, @Nullable String guideData) {
        this.imageType = imageType;
        this.maskData = maskData;
        this.guideData = guideData;
    }

    /** A guide for a valid contour result; null when the result is not valid. */
    @Nullable
    public static HighLightGuide create(@Nullable ContourInfo info) {
        if (info == null || !info.isValid()) {
            return null;
        }
        return new HighLightGuide(info.getImageType(), info.getMaskData(), info.getGuideData());
    }

    /** Image type of the recommended filter, used to look up its tab. */
    @PaperImageType
    public int getIndex() {
        return imageType;
    }

    /** Image type of the filter that is marked as applied once the guide is shown. */
    @PaperImageType
    public int getTargetId() {
        return imageType;
    }

    /** Image type of the action the panel selects when the guide animation steps. */
    @PaperImageType
    public int getActionType() {
        return imageType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Nullable
    public String getMaskData() {
        return maskData;
    }

    @Nullable
    public String getGuideData() {
        return guideData;
    }
}
