/*
 * Validates a deep link that asks to import cached images into a target document type, then starts
 * the import on a background thread. The params must be JSON with a supported target_type, 1 to 20
 * image_cache_ids that each resolve to a valid, unexpired cached image, and an optional string
 * entry; any failed check returns false.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

public class OpenImageCacheHandler implements DeepLinkHandler {

    /**
     * @return null 如果有任意一张图片的来源不合格
     */
    private List<CacheEntry.CacheImageEntry> parseImageCaches(JSONArray array) {
        List<CacheEntry.CacheImageEntry> list;
        // Each element must be a non-empty string id whose cache entry is a CacheImageEntry; the
        // first bad element rejects the whole array.
        ImageSourceCacher cache = CacheManager.getInstance().getImageCacher();
        list = new ArrayList<>(array.length());

        for (int i = 0; i < array.length(); i++) {
            Object object = array.opt(i);
            if (!(object instanceof String)) {
                return null;
            }

            String cacheId = (String) object;
            if (TextUtils.isEmpty(cacheId)) {
                return null;
            }

            CacheEntry entry = cache.getEntry(cacheId);

            if (!(entry instanceof CacheEntry.CacheImageEntry)) {
                return null;
            }

            // Invalid or expired entries also fail the batch, so five ids with one expired import
            // none.
            if (!entry.isValid() || entry.isExpired()) {
                return null;
            }

            list.add((CacheEntry.CacheImageEntry) entry);
        }
        return list;
    }


    @Override
    public boolean handle(DeepLink deepLink) {
        if (deepLink == null || TextUtils.isEmpty(deepLink.getParams())) {
            return false;
        }

        try {
            JSONObject json = new JSONObject(deepLink.getParams());

            String targetTypeOriginal;
            {
                Object object = json.opt("target_type");
                if (!(object instanceof String)) {
                    return false;
                }
                targetTypeOriginal = (String) object;
            }

            String targetType;
            // Maps link names to internal names: word becomes pictureword, txt becomes word, excel
            // becomes table; anything else maps to null.
            switch (targetTypeOriginal) {
                case "word":
                    targetType = "pictureword";
                    break;
                case "txt":
                    targetType = "word";
                    break;
                case "excel":
                    targetType = "table";
                    break;
                default:
                    targetType = null;
            }

            // pdf is accepted with a null targetType, while any other unmapped name, such as ppt,
            // is rejected.
            if (!"pdf".equals(targetTypeOriginal) && targetType == null) {
                return false;
            }

            JSONArray jsonArray = json.optJSONArray("image_cache_ids");
            if (jsonArray == null || jsonArray.length() == 0 || jsonArray.length() > 20) {
                return false;
            }

            List<CacheEntry.CacheImageEntry> list = parseImageCaches(jsonArray);
            if (list == null) {
                return false;
            }

            String entrance;
            {
                Object object = json.opt("entry");

                // A missing, JSON null or empty entry falls back to scanpic_open_app; a non-string
                // entry such as a number rejects the link.
                if (object == null || object == JSONObject.NULL) {
                    entrance = "scanpic_open_app";
                } else if (object instanceof String) {
                    if (TextUtils.isEmpty((String) object)) {
                        entrance = "scanpic_open_app";
                    } else {
                        entrance = (String) object;
                    }
                } else {
                    return false;
                }
            }

            // Returns true once the import is queued, before it finishes; both the raw target_type
            // and its mapped name are passed on.
            ThreadManager.execute(new ImportPicturesRunnable(this, entrance, targetTypeOriginal, list, 20, targetType));
            return true;
        } catch (JSONException ignore) {

        }
        // Reached only when parsing throws JSONException, for example when the params are not a
        // JSON object.
        return false;
    }

}
