package webparams;

import android.graphics.Color;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.config.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * What the common web result window of a camera tab is opened with: the page's url, the sub tab
 * it belongs to and the camera's settings for the page (entry, qc mode, type...). The window and
 * its navigation bar are white, and nobody is told of the page's load, unless set.
 */
public class WebViewParams implements Config {

    private final String url;
    private final Map<String, Object> values = new HashMap<>();
    private String tabId;
    private int backgroundColor = Color.WHITE;
    private int navigationBarColor = Color.WHITE;
    private ValueCallback<Object> loadCallback;

    public WebViewParams(String url) {
        this.url = url;
    }

    public WebViewParams withTabId(String tabId) {
        this.tabId = tabId;
        return this;
    }

    public <T> WebViewParams put(@NonNull ConfigKey<T> key, T value) {
        values.put(key.getName(), value);
        return this;
    }

    public WebViewParams withBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public WebViewParams withNavigationBarColor(int navigationBarColor) {
        this.navigationBarColor = navigationBarColor;
        return this;
    }

    /** Called (with null) each time the page reports a successful load. */
    public WebViewParams withLoadCallback(ValueCallback<Object> loadCallback) {
        this.loadCallback = loadCallback;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue(@NonNull ConfigKey<T> key, T defaultValue) {
        Object value = values.get(key.getName());
        return value == null ? defaultValue : (T) value;
    }

    public String getUrl() {
        return url;
    }

    public String getTabId() {
        return tabId;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public ValueCallback<Object> getLoadCallback() {
        return loadCallback;
    }
}
