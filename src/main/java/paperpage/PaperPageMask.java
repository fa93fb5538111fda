package paperpage;

/**
 * What was detected on a page image beside its content: the angle, in degrees clockwise, by which
 * the source image is turned. A page's edit keeps it so the source rotation can be applied.
 */
public class PaperPageMask {

    private final int angle;

    public PaperPageMask(int angle) {
        this.angle = angle;
    }

    /** Degrees clockwise, one of 0, 90, 180, 270. */
    public int getAngle() {
        return angle;
    }
}
