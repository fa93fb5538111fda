/*
 * Render subclass holding a track's size and layer; unlike ClipBase, getSize returns null until
 * setSize is called, and layer starts at -1.
 */
package app.editor.model;

import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.core.data.Render;

public abstract class TrackBase extends Render {
    private NvSize size;
    private int layer = -1;

    public NvSize getSize() {
        return size;
    }

    public int getLayer() {
        return layer;
    }

    public void setSize(NvSize size) {
        this.size = size;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
}
