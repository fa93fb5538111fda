package region;

import android.graphics.RectF;

/**
 * The region a paint-remove edit ended with: the region's image and mask (as the page item keeps
 * them) and its bounds on the page.
 */
public class RemoveRegionInfo {
    private String regionImage;
    private String regionMask;
    private RectF regionBounds;
    /** The masks of the edit's removals, with the functions they ran. */
    public mask.ImageMaskResult maskResult;
    private java.util.Map<String, ?> detectMap;
    private java.util.Set<String> maskIds;

    public String getRegionImage() {
        return regionImage;
    }

    public void setRegionImage(String regionImage) {
        this.regionImage = regionImage;
    }

    public String getRegionMask() {
        return regionMask;
    }

    public void setRegionMask(String regionMask) {
        this.regionMask = regionMask;
    }

    public RectF getRegionBounds() {
        return regionBounds;
    }

    public void setRegionBounds(RectF regionBounds) {
        this.regionBounds = regionBounds;
    }

    public mask.ImageMaskResult getMaskResult() {
        return maskResult;
    }

    public void setMaskResult(mask.ImageMaskResult maskResult) {
        this.maskResult = maskResult;
    }

    /** The regions detected on the edited picture by remover type. */
    public java.util.Map<String, ?> getDetectMap() {
        return detectMap;
    }

    public void setDetectMap(java.util.Map<String, ?> detectMap) {
        this.detectMap = detectMap;
    }

    /** The ids of the masks chosen in the edit. */
    public java.util.Set<String> getMaskIds() {
        return maskIds;
    }

    public void setMaskIds(java.util.Set<String> maskIds) {
        this.maskIds = maskIds;
    }
}
