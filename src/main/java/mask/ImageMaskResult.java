package mask;

/** The mask made for a painted page: the path of the mask image file. */
public class ImageMaskResult {

    private final String maskPath;

    public ImageMaskResult(String maskPath) {
        this.maskPath = maskPath;
    }

    public String getMaskPath() {
        return maskPath;
    }
}
