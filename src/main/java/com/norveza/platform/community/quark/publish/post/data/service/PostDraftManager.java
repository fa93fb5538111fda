/*
 * Singleton manager for community post drafts, with at most 10 JSON strings kept in an
 * insertion-ordered cache mirrored to "community_post_draft" preferences. loadUserDrafts first
 * runs a one-time migration of the current user's drafts from the older topic-post store. It then
 * reads this user's drafts from preferences, tags each with its key and sorts them. dispatchDrafts
 * loads the list on the calling thread and hands it, with the callback, to TrackerService inside
 * an AccountExitAction.
 */
package com.norveza.platform.community.quark.publish.post.data.service;

import android.text.TextUtils;

import locator.ServiceLocator;
import app.service.api.TrackerService;
import com.google.gson.Gson;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostDraftManager {
    private static Map<String, String> draftCache = null;
    private static PostDraftManager instance;


    public interface DraftListCallback {
        void onDraftsLoaded(List<PostInfo> drafts);
    }


    private PostDraftManager() {
        // Capacity is 10. Because saveDraft removes and re-puts a key, the eldest entry is the
        // draft saved least recently.
        draftCache = new LinkedHashMap<String, String>(10, 0.75f, false) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                return size() > 10;
            }
        };
        draftCache.putAll((Map<String, String>) SharedPrefsUtil.getAll2("community_post_draft"));
    }


    public static void dispatchDrafts(PostDraftManager result, DraftListCallback callback) {
        List<PostInfo> drafts = result.loadUserDrafts();
        TrackerService service = ServiceLocator.get(TrackerService.class);
        AccountExitAction action = new AccountExitAction(callback,drafts);
        service.post(action);
    }


    public static PostDraftManager getInstance() {
        if (instance == null) {
            synchronized (PostDraftManager.class) {
                instance = new PostDraftManager();
            }
        }
        return instance;
    }

    private List<PostInfo> loadUserDrafts() {
        List<PostInfo> validDrafts = new ArrayList<>();
        // When the account service reports it is unavailable, an empty list is returned, with no
        // migration and no preferences read.
        if (!ServiceLocator.get(AccountManagerApi.class).isAvailable()) {
            return validDrafts;
        }

        // 检查是否已经迁移过
        boolean hasMigrated = SharedPrefsUtil.getBoolean2("post_migrate", "has_migrate_post", false);
        if (!hasMigrated) {
            // Creating the old manager first fills its cache, which getDraft below reads from.
            DraftManager.getInstance();
            Map<String, ?> allOldDrafts = SharedPrefsUtil.getAll2("topic_post_draft");
            String currentUserId = ServiceLocator.get(AccountManagerApi.class).getUserId();

            try {
                int draftCount = 1; // 用于生成唯一的 draftSaveTime
                for (Map.Entry<String, ?> entry : allOldDrafts.entrySet()) {
                    String key = entry.getKey();
                    // 只查找当前账号的草稿
                    if (key.contains(currentUserId)){
                        // 如果草稿缓存已经达到上限，停止迁移
                        if (draftCache.size() >= 10) {
                            break;
                        }

                        // The last segment of the key is the post type and the one before it is
                        // the type. For example "u1_t9_3_2" gives type "3" and post type 2, and
                        // empty segments fall back to 0 and 3.
                        String[] strings = key.split("_", -1);
                        if (strings.length < 2) {
                            continue; // 如果 key 不符合格式，跳过
                        }
                        // Integer.parseInt throws on a non-numeric segment. The catch below still
                        // marks the migration done, so the remaining drafts are not retried.
                        String strType = TextUtils.isEmpty(strings[strings.length - 1]) ? String.valueOf(0) : strings[strings.length - 1];
                        String typeStr = TextUtils.isEmpty(strings[strings.length - 2]) ? String.valueOf(3) : strings[strings.length - 2];
                        PostInfo info = DraftManager.getInstance().getDraft(key, PostInfo.class);
                        if (info != null) {
                            // 设置 draftSaveTime
                            long timestamp = System.currentTimeMillis() / 1000 + draftCount;
                            info.setDraftSaveTime(timestamp);
                            info.setType(typeStr);
                            info.setPostType(Integer.parseInt(strType));
                        }
                        saveDraft(entry.getKey(), new Gson().toJson(info));
                        // The flag is set after each migrated draft, so a loop cut short by the
                        // 10-draft cap still counts as migrated.
                        SharedPrefsUtil.putBoolean("post_migrate", "has_migrate_post", true);
                        draftCount++;
                    }
                }
            } catch (Exception e) {
                SharedPrefsUtil.putBoolean("post_migrate", "has_migrate_post", true);
            }
        }

        // 处理新的草稿缓存
        Map<String, ?> allDrafts = SharedPrefsUtil.getAll2("community_post_draft");
        String currentUserId = ServiceLocator.get(AccountManagerApi.class).getUserId();

        for (Map.Entry<String, ?> entry : allDrafts.entrySet()) {
            String draftKey = (String) entry.getKey();
            if (!TextUtils.isEmpty(draftKey) && draftKey.contains(currentUserId)) {
                PostInfo info = getDraft(draftKey, PostInfo.class);
                if (info != null){
                    // The key is stamped onto each loaded draft so that later saves or deletes can
                    // find the same entry.
                    info.setDraftSaveKey(draftKey);
                    validDrafts.add(info);
                }

            }
        }

        // 排序草稿
        Collections.sort(validDrafts,new AccountSwitchAction());

        return validDrafts;
    }

    public void saveDraft(String key, String content) {
        // 先移除再放入，使其成为最新的一条
        draftCache.remove(key);
        // 将新草稿放入到缓存中
        draftCache.put(key, content);
        // The file is rewritten in full from the cache, so any entry evicted by the put also
        // leaves preferences.
        SharedPrefsUtil.clear("community_post_draft");
        for (Map.Entry<String, String> entry : draftCache.entrySet()) {
            SharedPrefsUtil.putString("community_post_draft", entry.getKey(), entry.getValue());
        }
    }

    public void removeDraft(String key) {
        draftCache.remove(key);
        SharedPrefsUtil.remove("community_post_draft", key);
    }

    /**
     * Checks only the in-memory cache keys, by substring match on the current user id.
     */
    public boolean hasUserDraft(){
        String userId = ServiceLocator.get(AccountManagerApi.class).getUserId();
        Set<String> keys = draftCache.keySet();
        for (String key : keys) {
            if (key.contains(userId)){
                return true;
            }
        }
        return false;
    }

    public <T> T getDraft(String key, Class<T> tClass) {
        String draftJson = draftCache.get(key);
        // A missing key reads an empty default from preferences, which Gson turns into null.
        if (draftJson == null) {
            draftJson = SharedPrefsUtil.getString3("community_post_draft", key, "");
        }
        Gson gson = new Gson();
        return gson.fromJson(draftJson, tClass);
    }

    // 方法：获取加载出来的草稿
    public List<PostInfo> getUserDrafts() {
        return loadUserDrafts();
    }

}
