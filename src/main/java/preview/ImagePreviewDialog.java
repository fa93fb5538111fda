package preview;

import android.content.Context;

import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryItem;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryOpenParams;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import messaging.MessageBus;

/**
 * Shows images full screen for a look, opened at one of them: the app's picture viewer (gallery)
 * over the current window. Empty urls are left out; with none left nothing opens.
 */
public class ImagePreviewDialog {

    private final Context context;
    private final List<String> imageUrls = new ArrayList<>();
    private int index;

    public ImagePreviewDialog(Context context) {
        this.context = context;
    }

    public void setImageUrls(List<String> urls, int index) {
        imageUrls.clear();
        if (urls != null) {
            for (String url : urls) {
                if (url != null && !url.isEmpty()) {
                    imageUrls.add(url);
                }
            }
        }
        this.index = index;
    }

    public void show() {
        if (imageUrls.isEmpty()) {
            return;
        }
        ArrayList<GalleryItem> items = new ArrayList<>();
        for (String url : imageUrls) {
            items.add(new GalleryItem(null, url, GalleryItem.Type.IMAGE));
        }
        GalleryOpenParams params = new GalleryOpenParams(items);
        params.setIndex(Math.max(0, Math.min(index, items.size() - 1)));
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_GALLERY, 0, 0, params);
    }
}
