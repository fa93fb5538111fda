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
}
