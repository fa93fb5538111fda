package featurelauncher;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.cameraasset.util.CameraAssetHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Launches a scan feature on a picture: the camera result page opens on the picture (its local
 * path or url) with the tab, entry, business type and title given and the extra query values, tagged
 * with where the launch comes from. Nothing opens without a picture; the callback is told whether
 * the page was asked to open.
 */
public class FeatureLauncher {

    public void launch(String tab, String imagePath, String source, String entry, String bizType, String queryUrl,
                       String title, Map<String, String> extras, ValueCallback<Boolean> callback) {
        boolean opened = !TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(queryUrl);
        if (opened) {
            HashMap<String, String> params = CameraAssetHelper.buildParams(queryUrl, imagePath, null, null);
            putIfNotEmpty(params, "tab", tab);
            putIfNotEmpty(params, "entry", entry);
            putIfNotEmpty(params, "biz_type", bizType);
            putIfNotEmpty(params, "title", title);
            if (extras != null) {
                params.putAll(extras);
            }
            new CameraAssetHelper().query(params, source);
        }
        if (callback != null) {
            callback.onReceiveValue(opened);
        }
    }

    private static void putIfNotEmpty(HashMap<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
