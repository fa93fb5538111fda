package imageloader;

import com.bravadex.android.readsdk.bean.TouchResult;

/**
 * Loads the pictures a book page shows for the reader: by url, or the picture item the reader
 * touched (its local file when it has one, else its url, at the size it is displayed). The result
 * or the failure goes to the callback. Books, local files and web pages each have their own.
 */
public interface ImageLoader {

    void loadUrl(String url, ImageLoadCallback callback);

    void loadItem(TouchResult.ImageItem imageItem, ImageLoadCallback callback);
}
