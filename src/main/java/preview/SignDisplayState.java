package preview;

import android.view.View;
import android.widget.ImageView;

/**
 * Lays out the image view of a preview cell for its source: once before the bitmap is loaded and
 * again when it has arrived.
 */
public interface SignDisplayState {

    /**
     * @param realWidth     size of the source read before decoding, 0 when unknown
     * @param contextWidth  size last recorded for the cell, 0 when unknown
     * @param requestWidth  size the cell was asked to fill
     */
    void prepareLayout(ImageSource source, View itemView, ImageView imageView,
                       int realWidth, int realHeight,
                       int contextWidth, int contextHeight,
                       int requestWidth, int requestHeight);

    void updateLayout(ImageSource source, View itemView, ImageView imageView,
                      int bitmapWidth, int bitmapHeight,
                      int requestWidth, int requestHeight);
}
