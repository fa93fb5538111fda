package pickpdf;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.ArrayList;
import java.util.List;

import pickimage.PickImage;

/**
 * The page images a picture-to-PDF export may take: the picker's list (all images, or only the
 * large ones when small ones are screened out) of the page in the web view.
 */
public class ImagePdfDataSource {
    private final WebViewWrapper webViewWrapper;
    private final List<PickImage> images;

    public ImagePdfDataSource(WebViewWrapper webViewWrapper, List<PickImage> images) {
        this.webViewWrapper = webViewWrapper;
        this.images = images != null ? new ArrayList<>(images) : new ArrayList<>();
    }

    public WebViewWrapper getWebViewWrapper() {
        return webViewWrapper;
    }

    /** Whether the image at this address is one the export may take. */
    public boolean contains(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (PickImage image : images) {
            if (TextUtils.equals(image.getPath(), path)) {
                return true;
            }
        }
        return false;
    }
}
