package screen;

import android.text.TextUtils;

import com.uc.sdk.cms.listener.ParamConfigListener;

import fv2.KeyValueStore;

/**
 * Keeps the CMS switch for screens of unusual shape (cutouts, rounded corners) in KeyValueStore
 * under its own key, as the start-up task's other CMS handlers do: "1" turns it on, any other
 * non-empty value off; an empty value leaves it as it was.
 */
public final class CompatibleDiffScreenListener implements ParamConfigListener {

    @Override
    public void onParamChanged(String key, String value, boolean fromCache) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean(key, "1".equals(value));
        }
    }
}
