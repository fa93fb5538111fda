package paper;

import androidx.annotation.Nullable;

/**
 * A picture handed to the paper editor: its original file, its crop quad (four x, y corners
 * relative to the picture) and the quad it started with, whether it was cropped, the filter it
 * opens with and where it came from.
 */
public class PaperImage {

    @Nullable
    private String originPath;
    @Nullable
    private float[] cropPoints;
    @Nullable
    private float[] originCropPoints;
    private boolean cropped;
    @Nullable
    private String filterType;
    @Nullable
    private String source;

    @Nullable
    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(@Nullable String originPath) {
        this.originPath = originPath;
    }

    @Nullable
    public float[] getCropPoints() {
        return cropPoints;
    }

    public void setCropPoints(@Nullable float[] cropPoints) {
        this.cropPoints = cropPoints;
    }

    @Nullable
    public float[] getOriginCropPoints() {
        return originCropPoints;
    }

    public void setOriginCropPoints(@Nullable float[] originCropPoints) {
        this.originCropPoints = originCropPoints;
    }

    public boolean isCropped() {
        return cropped;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    @Nullable
    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(@Nullable String filterType) {
        this.filterType = filterType;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
    }
}
