package com.alrivik.feature.voice.intent;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decides what a spoken request means: when the text contains a keyword of the configured
 * intent rules, the rule's deeplink is the answer; otherwise the deeplink is empty and the text is
 * searched. Answers are cached per text.
 */
public final class UserIntentJudger {

    /** Gets the intent of a request. */
    public interface IntentResultCallback {
        /**
         * @param source   where the answer came from: "rule" or "none"
         * @param deeplink the page to open, "" for none
         * @param hitCache whether the answer was cached
         */
        void onIntentResult(String source, String deeplink, boolean hitCache);
    }

    public static final String SOURCE_RULE = "rule";
    public static final String SOURCE_NONE = "none";

    private static final String CMS_KEY = "voice_intent_rules";
    private static final int CACHE_SIZE = 50;

    private static final UserIntentJudger INSTANCE = new UserIntentJudger();

    private final Map<String, String[]> cache = new LinkedHashMap<String, String[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String[]> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    private UserIntentJudger() {
    }

    public static UserIntentJudger getInstance() {
        return INSTANCE;
    }

    public void judge(String text, IntentResultCallback callback) {
        if (callback == null) {
            return;
        }
        String key = text != null ? text.trim() : "";
        String[] cached;
        synchronized (cache) {
            cached = cache.get(key);
        }
        if (cached != null) {
            callback.onIntentResult(cached[0], cached[1], true);
            return;
        }
        String deeplink = match(key);
        String[] result = deeplink != null ? new String[]{SOURCE_RULE, deeplink} : new String[]{SOURCE_NONE, ""};
        synchronized (cache) {
            cache.put(key, result);
        }
        callback.onIntentResult(result[0], result[1], false);
    }

    /** The deeplink of the first rule whose keyword the text contains, or null. */
    private static String match(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String rules = CMSService.getInstance().getParamConfig(CMS_KEY, "");
        if (TextUtils.isEmpty(rules)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(rules);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String keyword = keys.next();
                if (!TextUtils.isEmpty(keyword) && text.contains(keyword)) {
                    String link = json.optString(keyword, "");
                    return TextUtils.isEmpty(link) ? null : link;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
