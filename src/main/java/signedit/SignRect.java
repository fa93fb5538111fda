package signedit;

/**
 * Where a signature stands on a page, in view pixels: its top-left corner and size, and whether
 * it is the selected one. Touches are tested against it with {@link #contains}.
 */
public class SignRect {
    private float x;
    private float y;
    private float width;
    private float height;
    private boolean selected;

    public SignRect() {
    }

    public SignRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Whether the point lies inside the signature (edges included). */
    public boolean contains(float px, float py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }
}
