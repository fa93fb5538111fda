/*
 * Singleton cache of the older topic-post drafts, stored as JSON strings under the
 * "topic_post_draft" preferences file. The constructor loads both caches from that file, and saves
 * write the whole cache back after clearing the file. Both maps keep insertion order. A draft
 * drops its oldest entry past 100, and the recent map drops its oldest past 50.
 */
package com.norveza.platform.community.quark.publish.post.data.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DraftManager {
    private static Map<String, String> draftCache = null;
    private static Map<String, String> recentCache = null;
    private static DraftManager instance;

    private DraftManager() {
        // Eviction runs on each put, including the putAll from preferences, so a file with more
        // than 100 entries loads only the last 100 it yields.
        draftCache = new LinkedHashMap<String, String>(100, 0.75f, false) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                return size() > 100;
            }
        };
        draftCache.putAll((Map<String, String>) SharedPrefsUtil.getAll2("topic_post_draft"));

        recentCache = new LinkedHashMap<String, String>(50, 0.75f, false) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                return size() > 50;
            }
        };
        recentCache.putAll((Map<String, String>) SharedPrefsUtil.getAll2("topic_post_draft"));
    }

    /**
     * Skips empty parts and the literal "null", and puts "_" after each kept part except the final
     * one. For example ("u1", null, "c2") gives "u1_c2", while ("u1", "t1", "") gives "u1_t1_"
     * with a separator left at the end.
     */
    public static String joinKeyParts(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (!TextUtils.isEmpty(part) && !TextUtils.equals(part, "null")) {
                sb.append(part);
                if (i != parts.length - 1) {
                    sb.append("_");
                }
            }
        }
        return sb.toString();
    }

    public static DraftManager getInstance() {
        if (instance == null) {
            synchronized (DraftManager.class) {
                instance = new DraftManager();
            }
        }
        return instance;
    }

    public void saveDraft(String key, String content) {
        // The put does not move an existing key, because the map keeps insertion order. Clearing
        // and rewriting the file keeps it in step with the cache after an eviction.
        draftCache.put(key, content);
        SharedPrefsUtil.clear("topic_post_draft");
        for (Map.Entry<String, String> entry : draftCache.entrySet()) {
            SharedPrefsUtil.putString("topic_post_draft", entry.getKey(), entry.getValue());
        }
    }

    public void removeDraft(String key) {
        draftCache.remove(key);
        SharedPrefsUtil.remove("topic_post_draft", key);
    }

    /**
     * Returns false for an empty keyPart, since every key contains the empty string. Otherwise it
     * returns true when at least one key matched.
     */
    public boolean removeDraftsContaining(String keyPart) {
        if (TextUtils.isEmpty(keyPart)) {
            return false;
        }
        boolean foundAny = false;
        // Matching keys are gathered first and removed afterwards, because removing while
        // iterating entrySet would throw ConcurrentModificationException.
        List<String> keysToRemove = new ArrayList<>();
        for (Map.Entry<String, String> entry : draftCache.entrySet()) {
            String key = entry.getKey();
            if (key.contains(keyPart)) {
                keysToRemove.add(key);
            }
        }
        if (keysToRemove.size() > 0) {
            foundAny = true;
        }
        for (String keyToRemove : keysToRemove) {
            draftCache.remove(keyToRemove);
            SharedPrefsUtil.remove("topic_post_draft", keyToRemove);
        }
        return foundAny;
    }

    public <T> T getDraft(String key, Class<T> tClass) {
        String object = draftCache.get(key);
        // On a cache miss it reads preferences with an empty default, and Gson returns null for
        // empty input, so a missing draft gives null.
        if (object == null) {
            object = SharedPrefsUtil.getString3("topic_post_draft", key, "");
        }

        Gson gson = new Gson();
        return gson.fromJson(object, tClass);
    }

    /**
     * Returns the live map, not a copy, so clear() on the result empties the cache itself.
     */
    public Map<String, String> getRecentDrafts() {
        return recentCache;
    }
}
