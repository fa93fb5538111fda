package shoot;

/**
 * How a practice page was shot: the cache id of its image, the normalized rotation of the device
 * at capture (0, 90, 180 or 270), where it came from ("shoot" for the camera) and the point of the
 * picture that was aimed at, as fractions of its width and height.
 */
public class ShootParams {

    private final String imageId;
    private final int pageIndex;
    private final String source;
    private final float[] focusPoint;

    public ShootParams(String imageId, int pageIndex, String source, float[] focusPoint) {
        this.imageId = imageId;
        this.pageIndex = pageIndex;
        this.source = source;
        this.focusPoint = focusPoint;
    }

    public String getImageId() {
        return imageId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getSource() {
        return source;
    }

    public float[] getFocusPoint() {
        return focusPoint;
    }
}
