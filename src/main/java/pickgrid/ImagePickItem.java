package pickgrid;

/**
 * One picture of the PDF page picker grid: its path, its 1-based place in the document and
 * whether it is picked.
 */
public class ImagePickItem {
    private final String path;
    private final int index;
    private boolean selected;

    public ImagePickItem(String path, int index) {
        this.path = path;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
