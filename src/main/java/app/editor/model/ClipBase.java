/*
 * Render subclass holding a clip's name, width, height, size, index and visibility; index starts
 * at -1 and visibility at false.
 */
package app.editor.model;

import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.core.data.Render;

public abstract class ClipBase extends Render {
    private String name;
    private int width;
    private int height;
    private NvSize size;
    private int index = -1;
    private boolean visible;

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public NvSize getSize() {
        // Creates an empty NvSize on first read, so callers never get null; after setSize(null),
        // the next read creates a fresh one.
        if (size == null) {
            size = new NvSize();
        }
        return size;
    }

    public int getIndex() {
        return index;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Final and package-private, so only code in this package, such as ClipStateUtil, can change
     * height, which that code uses to store a state value.
     */
    final void setHeight(int state) {
        height = state;
    }

    public void setSize(NvSize size) {
        this.size = size;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
