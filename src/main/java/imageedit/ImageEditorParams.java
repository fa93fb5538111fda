package imageedit;

/**
 * A request to open the image editor (MSG_OPEN_IMAGE_EDITOR): the path of the image to edit and
 * the source the editor page is entered from.
 */
public class ImageEditorParams {
    private final String imagePath;
    private final String source;

    public ImageEditorParams(String imagePath, String source) {
        this.imagePath = imagePath;
        this.source = source;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSource() {
        return source;
    }
}
