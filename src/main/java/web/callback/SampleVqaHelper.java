package web.callback;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.home.tab.biz.VqaBottomTipCmsItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AI question camera's CMS-fed extras: the bottom tip per business / tip key, and whether a
 * scene opens the setting panel collapsed. The tree names no CMS resource that delivers them, so
 * the tips start empty (callbacks get null) and no scene forces the panel collapsed until the
 * data is filled.
 */
public final class SampleVqaHelper {

    public static final SampleVqaHelper INSTANCE = new SampleVqaHelper();

    private final Map<String, VqaBottomTipCmsItem> bottomTips = new ConcurrentHashMap<>();

    private SampleVqaHelper() {
    }

    /** Whether the AI question tab opened with this scene starts with the setting panel collapsed. */
    public boolean shouldCollapse(String scene) {
        return false;
    }

    /** Hands the bottom tip of the business type to the callback; null when there is none. */
    public void fetchBottomTip(String bizType, ValueCallback<VqaBottomTipCmsItem> callback) {
        deliver(bizType, callback);
    }

    /** Hands the bottom tip of the tip key to the callback; null when there is none. */
    public void loadBottomTip(String tipKey, ValueCallback<VqaBottomTipCmsItem> callback) {
        deliver(tipKey, callback);
    }

    /** Drops the tips held so far. */
    public void clear() {
        bottomTips.clear();
    }

    private void deliver(String key, ValueCallback<VqaBottomTipCmsItem> callback) {
        if (callback == null) {
            return;
        }
        callback.onReceiveValue(key == null ? null : bottomTips.get(key));
    }
}
