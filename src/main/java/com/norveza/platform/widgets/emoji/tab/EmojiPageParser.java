/*
 * Turns emoji page JSON into EmojiPageInfo, both from the cache string and from a network request.
 * parsePageInfo parses a raw string and is the path EmojiPageLoader's cache read takes.
 * fetchPageInfo calls the list endpoint, unwraps "data", caches the first page of group 999999 and
 * then parses it. Both hand the JSON object to parsePageInfoFromJson, which reads memeList,
 * hasMore and nextItemIndex. The public methods never return null: failures map to error() and
 * lists with no usable items map to empty().
 */
package com.norveza.platform.widgets.emoji.tab;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.ArrayList;
import java.util.List;

import network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.service.api.TrackerService;

import api.ApiRequest;

import locator.ServiceLocator;

public class EmojiPageParser {

    /**
     * 从本地缓存获取远程数据
     */
    @NonNull
    public static EmojiPageInfo parsePageInfo(String json) {
        // Null or empty input is the case when nothing is cached, because loadCachedPage passes an
        // empty default.
        if (TextUtils.isEmpty(json)) {
            return EmojiPageInfo.error();
        }

        EmojiPageInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            info = parsePageInfoFromJson(jsonObject);
        } catch (Exception e) {
            // Malformed JSON ends here, and the result becomes the error state.
            e.getMessage();
            info = EmojiPageInfo.error();
        }

        return info;
    }

    /**
     * 从JSONObject解析数据
     */
    @NonNull
    private static EmojiPageInfo parsePageInfoFromJson(JSONObject data) {
        if (data == null) {
            return EmojiPageInfo.error();
        }

        EmojiPageInfo info = null;
        try {
            // A missing or zero-length memeList gives the empty state, which callers can tell
            // apart from an error.
            JSONArray memeList = data.optJSONArray("memeList");
            if (memeList == null || memeList.length() == 0) {
                info = EmojiPageInfo.empty();
            } else {
                List<EmojiRemoteInfo> groupMemes = new ArrayList<>();
                for (int i = 0, l = memeList.length(); i < l; i++) {
                    JSONObject _item = memeList.getJSONObject(i);
                    if (_item != null) {
                        // Each item is converted from its own JSON string by
                        // TrackerService.getObject. Null items, items the service returns as null,
                        // and every item when no service is found are left out of the list.
                        TrackerService object = ServiceLocator.get(TrackerService.class);
                        if (object != null) {
                            EmojiRemoteInfo memeInfo = object.getObject(_item.toString(), EmojiRemoteInfo.class);
                            if (memeInfo != null) {
                                groupMemes.add(memeInfo);
                            }
                        }
                    }
                }

                // If every item was skipped, the result is empty rather than a success with no
                // items.
                if (groupMemes.isEmpty()) {
                    info = EmojiPageInfo.empty();
                } else {
                    boolean hasMore = data.optBoolean("hasMore");
                    // optInt gives 0 when the field is missing. The value is stored as the page
                    // total, and PageLoadTask reads it back with getTotal as the tab's next item
                    // index.
                    int nextItemIndex = data.optInt("nextItemIndex");

                    info = EmojiPageInfo.success(groupMemes);
                    info.withTotal(nextItemIndex);
                    info.withHasMore(hasMore);
                }
            }
        } catch (Exception e) {
            e.getMessage();
            info = EmojiPageInfo.error();
        }
        return info;
    }

    /**
     * 网络请求获取表情包详情
     */
    @NonNull
    public static EmojiPageInfo fetchPageInfo(long groupId, int itemIndex, int size) {
        String url = NetInterfaceUtil.getAddressByPathNew("/interact/qkmeme/user/list");

        int initFlag = NetworkUtils.initFlag;

        ApiRequest httpRequest2 = new ApiRequest(url);

        AccountManagerApi api = ServiceLocator.get(AccountManagerApi.class);
        String userId = api.getUserId();

        httpRequest2.addParam("userId", userId);
        httpRequest2.addParam("groupId", String.valueOf(groupId));
        httpRequest2.addParam("itemIndex", String.valueOf(itemIndex));
        httpRequest2.addParam("size", String.valueOf(size));

        httpRequest2.setNeedSign(true);

        // The result is returned directly, so this call runs on the caller's thread; PageLoadTask
        // calls it from the task that EmojiPageLoader posts.
        HttpResult result = httpRequest2.execute(Object.class);
        boolean statusSuccess = result.isSuccessStatus();

        String json = result.getOriginJson();

        EmojiPageInfo info = null;
        // A failed status or an empty body both give the error state.
        if (statusSuccess && !TextUtils.isEmpty(json)) {
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                // The page lives under "data"; when that key is missing the result is an error.
                object = object.optJSONObject("data");
                if (object == null) {
                    info = EmojiPageInfo.error();
                } else {
                    // 缓存用户表情包数据
                    if (groupId == 999999L && itemIndex == 0) {
                        // Only the first page (itemIndex 0) of group 999999 is cached. What is
                        // stored is the inner data object, the same shape parsePageInfoFromJson
                        // reads when loadCachedPage parses it back. The save happens before
                        // parsing, so a payload that parses as empty is stored as well.
                        EmojiPageLoader.saveCachedPage(groupId, object.toString());
                    }
                    info = EmojiPageParser.parsePageInfoFromJson(object);
                }
            } catch (Exception e) {
                e.getMessage();
                info = EmojiPageInfo.error();
            }
        } else {
            info = EmojiPageInfo.error();
        }
        return info;
    }
}
