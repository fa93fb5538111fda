package jx1;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;

/**
 * The pages the user asked never to add to the recent page again (the check box of the delete
 * dialog), by page key; kept across starts.
 */
public final class RecentWebsiteFilter {

    private static final String FILE = "recent_website_filter";
    private static final String KEY = "filtered_keys";

    private static final class Holder {
        private static final RecentWebsiteFilter INSTANCE = new RecentWebsiteFilter();
    }

    public static RecentWebsiteFilter getInstance() {
        return Holder.INSTANCE;
    }

    private Set<String> keys;

    private RecentWebsiteFilter() {
    }

    private synchronized Set<String> keys() {
        if (keys == null) {
            keys = new HashSet<>();
            String json = KeyValueStore.getString(AppContextHolder.getAppContext(), FILE, KEY, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    List<String> stored = JSON.parseArray(json, String.class);
                    if (stored != null) {
                        keys.addAll(stored);
                    }
                } catch (Throwable ignore) {
                }
            }
        }
        return keys;
    }

    public synchronized boolean contains(String key) {
        return !TextUtils.isEmpty(key) && keys().contains(key);
    }

    /** The page of the key is not added to the recent page any more. */
    public synchronized void add(String key) {
        if (TextUtils.isEmpty(key) || !keys().add(key)) {
            return;
        }
        KeyValueStore.putString(AppContextHolder.getAppContext(), FILE, KEY, JSON.toJSONString(keys));
    }
}
