package capture;

import fs.AddMorePageData;
import metadata.CaptureMetadata;

/**
 * A taken picture as the capture flows see it: the camera's result (size and the rotation that
 * shows it upright) and the facts written with the picture, which the flow may add to.
 */
public class CaptureResult {

    private final PictureResult picture;
    private final CaptureMetadata metadata = new CaptureMetadata();

    public CaptureResult(PictureResult picture) {
        this.picture = picture;
    }

    public int getWidth() {
        return picture.getWidth();
    }

    public int getHeight() {
        return picture.getHeight();
    }

    /** The clockwise rotation in degrees (0, 90, 180, 270) that shows the picture upright. */
    public int getOrientation() {
        return picture.getRotation();
    }

    public CaptureMetadata getMetadata() {
        return metadata;
    }

    /** What the shot records about itself (orientations, zoom); it travels on to the page. */
    public AddMorePageData getShotInfo() {
        return picture.getCaptureInfo();
    }
}
