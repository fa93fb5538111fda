package imageload;

/**
 * What a bitmap loader is asked to load: the image file's path.
 */
public class ImageLoadRequest {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
