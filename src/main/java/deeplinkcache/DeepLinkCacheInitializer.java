package deeplinkcache;

import android.text.TextUtils;

import com.alrivik.business.us.cd.CDParamsService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Seeds a newly created deeplink cache with the preset titles and links of the cloud parameter
 * "deeplink_cache_preset": a JSON array of {"title": ..., "deeplink": ...}, in priority order.
 * Entries without a title or link, and titles already in the cache, are skipped; at most
 * {@link #MAX_ENTRIES} entries are kept.
 */
public final class DeepLinkCacheInitializer {
    public static final String PRESET_KEY = "deeplink_cache_preset";
    public static final int MAX_ENTRIES = 40;

    private DeepLinkCacheInitializer() {
    }

    public static void initialize(DeepLinkCache cache) {
        if (cache == null) {
            return;
        }
        String preset = CDParamsService.getInstance().getParamValue(PRESET_KEY, "");
        if (TextUtils.isEmpty(preset)) {
            return;
        }
        ArrayList<CacheEntry> entries = cache.getEntries();
        try {
            JSONArray array = new JSONArray(preset);
            for (int i = 0; i < array.length() && entries.size() < MAX_ENTRIES; i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String title = item.optString("title", "");
                String deeplink = item.optString("deeplink", "");
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(deeplink) || contains(entries, title)) {
                    continue;
                }
                CacheEntry entry = new CacheEntry();
                entry.setTitle(title);
                entry.setDeepLink(deeplink);
                entries.add(entry);
            }
        } catch (Exception ignored) {
            // A broken preset seeds what was read before the fault.
        }
    }

    private static boolean contains(ArrayList<CacheEntry> entries, String title) {
        for (CacheEntry entry : entries) {
            if (TextUtils.equals(entry.getTitle(), title)) {
                return true;
            }
        }
        return false;
    }
}
