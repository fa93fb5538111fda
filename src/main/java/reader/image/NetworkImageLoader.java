/*
 * Loads images by path or url through AdService's loadAd with a target size, delivering results
 * through ImageCallbackAdapter.
 */
package reader.image;

import android.graphics.Rect;
import android.text.TextUtils;

import com.bravadex.android.readsdk.bean.TouchResult;

import java.io.File;

import imageloader.ImageLoadCallback;
import imageloader.ImageLoader;
import appcontext.AppContextHolder;
import app.service.api.AdService;
import locator.ServiceLocator;

public class NetworkImageLoader implements ImageLoader {
    @Override
    public void loadUrl(String str, ImageLoadCallback callback) {
        // Passes zero for width and height, since a bare url comes with no display rect.
        ServiceLocator.get(AdService.class).loadAd(AppContextHolder.getContext(), str, 0, 0, new ImageCallbackAdapter(this, callback, str));
    }

    @Override
    public void loadItem(TouchResult.ImageItem imageItem, ImageLoadCallback callback) {
        String strC = imageItem.getLocalPath();
        // The local path is used only when it is non-empty and the file exists; otherwise the
        // item's url is tried.
        String strE = TextUtils.isEmpty(strC) || !new File(strC).exists() ? imageItem.getUrl() : strC;
        if (TextUtils.isEmpty(strE)) {
            callback.onFailed();
            return;
        }
        Rect rectD = imageItem.getDisplayRect();
        // Without a non-empty display rect the load fails, because that rect's width and height
        // size the request.
        if (rectD == null || rectD.isEmpty()) {
            callback.onFailed();
        } else {
            ServiceLocator.get(AdService.class).loadAd(AppContextHolder.getContext(), strE, rectD.width(), rectD.height(), new ImageCallbackAdapter(this, callback, strE));
        }
    }
}
