package pickimage;

/** An image found on the page for the picture picker: its address and its size in CSS pixels. */
public class PickImage {
    private final String path;
    private final int width;
    private final int height;

    public PickImage(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
