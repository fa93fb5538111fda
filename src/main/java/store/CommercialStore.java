package store;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norveza.platform.audio.commercialize.bean.AudioCommercialConfig;
import com.norveza.platform.framework.util.SharedPrefsUtil;

/**
 * Local store of the audio commercial configs, kept as JSON in the "audio_commercial_config"
 * preferences: one per book, and a general one under a null book id.
 */
public class CommercialStore {

    private static final String PREFS_NAME = "audio_commercial_config";
    private static final String KEY_PREFIX = "config_";
    private static final String DEFAULT_KEY = "default";

    /** The config stored for the book (or the general one for a null/empty id); null if none. */
    public AudioCommercialConfig load(String bookId) {
        String key = KEY_PREFIX + (TextUtils.isEmpty(bookId) ? DEFAULT_KEY : bookId);
        String json = SharedPrefsUtil.getString3(PREFS_NAME, key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, AudioCommercialConfig.class);
        } catch (Exception e) {
            return null;
        }
    }
}
