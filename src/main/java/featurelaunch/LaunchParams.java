package featurelaunch;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.util.Map;

/**
 * What a scan feature is launched with on a picture (built by {@link LaunchConfig.Builder}): the
 * picture's local path or url, the tab and entry it opens in, where the launch comes from, the
 * business type, a title, extra query values and a callback told whether the feature opened.
 * Without a picture the params are not valid.
 */
public class LaunchParams {
    private final String tab;
    private final String imagePath;
    private final String source;
    private final String entry;
    private final String bizType;
    private final String queryUrl;
    private final String title;
    private final Map<String, String> extras;
    private final ValueCallback<Boolean> callback;
    private final boolean fromCamera;

    LaunchParams(String tab, String imagePath, String source, String entry, String bizType, String queryUrl,
                 String title, Map<String, String> extras, ValueCallback<Boolean> callback, boolean fromCamera) {
        this.tab = tab;
        this.imagePath = imagePath;
        this.source = source;
        this.entry = entry;
        this.bizType = bizType;
        this.queryUrl = queryUrl;
        this.title = title;
        this.extras = extras;
        this.callback = callback;
        this.fromCamera = fromCamera;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(queryUrl);
    }

    public String getTab() {
        return tab;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSource() {
        return source;
    }

    public String getEntry() {
        return entry;
    }

    public String getBizType() {
        return bizType;
    }

    public String getQueryUrl() {
        return queryUrl;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public ValueCallback<Boolean> getCallback() {
        return callback;
    }

    public boolean isFromCamera() {
        return fromCamera;
    }
}
