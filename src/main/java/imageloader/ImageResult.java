package imageloader;

import android.graphics.drawable.Drawable;

/**
 * An image the reader's image loaders delivered: the drawable (null when the source gave no
 * bitmap) and the source (path, url or ad key) it was loaded from.
 */
public class ImageResult {

    public Drawable drawable;
    public String source;
}
