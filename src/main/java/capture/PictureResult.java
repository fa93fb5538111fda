package capture;

import fs.AddMorePageData;

/**
 * What the camera reports with a taken picture, beside its JPEG bytes (which a PictureCallback gets
 * separately): the picture's size and the clockwise rotation that shows it upright.
 */
public final class PictureResult {
    private final int width;
    private final int height;
    private final int rotation;
    private final AddMorePageData captureInfo = new AddMorePageData();

    public PictureResult(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Degrees, one of 0, 90, 180, 270. */
    public int getRotation() {
        return rotation;
    }

    /** What the shot records about itself (orientations, zoom); it travels on to the page. */
    public AddMorePageData getCaptureInfo() {
        return captureInfo;
    }
}
