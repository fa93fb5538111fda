/*
 * Each call to launch registers a fresh collector on the web view's extension, reads the minimum
 * CSS size once, and keeps images that pass it in a shared list. Deleted images leave the list
 * again. After the delay, the collector is detached and the list is copied. An empty copy or a
 * missing listener shows the unsupported toast; otherwise the listener gets the copy.
 */
package picturepicker;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.ui.toast.ToastManager;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.internal.interfaces.IImageInfoListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import cssconfig.CssConfig;

/**
 * Gathers the pictures of the page in a web view and hands them, with the page title and url, to
 * a listener. The page reports its images to an image-info listener; they are collected for a
 * short while (as the toolbox image count does) and then passed on, on the UI thread.
 */
public class PicturePickerLauncher {

    /** Receives the page's pictures once they are gathered. */
    public interface PicturePickerListener {
        /**
         * The int argument is the number of pictures in the list, as launch passes it.
         */
        void onPicturesPicked(List list, String title, String url, int i);
    }

    /**
     * Milliseconds between adding the collector and detaching it; images reported later are not
     * gathered.
     */
    private static final long COLLECT_MILLIS = 1000L;

    private final WebViewImpl webView;
    private PicturePickerListener listener;

    public PicturePickerLauncher(WebViewImpl webView) {
        this.webView = webView;
    }

    public PicturePickerLauncher setListener(PicturePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final UCExtension extension = webView.getUCExtension();
        // A threshold of zero or below turns off that dimension's check. Example: with a minimum
        // width of 100, an 80x300 image is dropped.
        final int minWidth = CssConfig.getInstance().getInt("u3xr_pic_min_css_w");
        final int minHeight = CssConfig.getInstance().getInt("u3xr_pic_min_css_h");
        final List<PictureItem> pictures = new ArrayList<>();
        final IImageInfoListener collector = new IImageInfoListener() {
            @Override
            public void onFocusImageUpdated(String cacheUrl) {
            }

            @Override
            public void onImageAdded(String cacheUrl, String pageUrl, int width, int height, int findType) {
                if ((minWidth <= 0 || width >= minWidth) && (minHeight <= 0 || height >= minHeight)) {
                    // The list is also read by the delayed runnable, so every access holds its
                    // lock.
                    synchronized (pictures) {
                        pictures.add(new PictureItem(cacheUrl, width, height));
                    }
                }
            }

            @Override
            public void onImageDeleted(String cacheUrl) {
                synchronized (pictures) {
                    // Walking backwards keeps indices valid after a removal. Every entry with that
                    // url is removed, duplicates included.
                    for (int i = pictures.size() - 1; i >= 0; i--) {
                        if (cacheUrl != null && cacheUrl.equals(pictures.get(i).bigPicCache)) {
                            pictures.remove(i);
                        }
                    }
                }
            }

            @Override
            public void onImageUpdated(String cacheUrl, int imageIndex) {
            }
        };
        extension.impl().addImageInfoListener(collector);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                // The collector is detached first so no image is added after the snapshot.
                extension.impl().removeImageInfoListener(collector);
                List<PictureItem> picked;
                synchronized (pictures) {
                    picked = new ArrayList<>(pictures);
                }
                // The listener is read only now, so one set within the delay is still used.
                if (picked.isEmpty() || listener == null) {
                    ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_view_toast, 0);
                    return;
                }
                listener.onPicturesPicked(picked, webView.getTitle(), webView.getUrl(), picked.size());
            }
        }, COLLECT_MILLIS);
    }
}
