package imageload;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * An image loading listener that takes the loaded image as the file the image loader saved on
 * disk rather than as a decoded bitmap: subclasses decode {@link #onFileLoaded} themselves (for
 * example scaled down).
 */
public abstract class FileImageLoadingListener extends SimpleImageLoadingListener {

    /** The image of imageUri is in file (null when there is none). */
    public abstract void onFileLoaded(String imageUri, File file);
}
