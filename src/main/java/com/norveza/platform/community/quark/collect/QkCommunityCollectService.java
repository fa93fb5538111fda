/*
 * Adds or removes a favorite through the interact favorite endpoints and records a click event
 * after a success. Both request methods send the same id and type parameters. Each counts success
 * only when both the HTTP status and the response code pass, and returns that flag with the raw
 * result. trackCollectEvent maps the type to an id key and marks status 1 for an add and 0 for a
 * removal.
 */
package com.norveza.platform.community.quark.collect;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import api.ApiRequest;
import netconfig.NetworkConfig;
import app.service.api.EventService;
import locator.ServiceLocator;

public class QkCommunityCollectService {

    @Retention(RetentionPolicy.SOURCE)
    public @interface CollectType {}

    private static void trackCollectEvent(String eventKey, String id, String collectType, String status) {
        // A null or empty event key skips tracking entirely.
        if (TextUtils.isEmpty(eventKey)) {
            return;
        }
        Map<String, String> extraMap = new HashMap<>();
        // Only types 3, 4 and 9 put the id into the map, under post_id, topic_id and tag_id; any
        // other type sends only the status.
        if (TextUtils.equals(collectType, "3")) {
            extraMap.put("post_id", id);
        } else if (TextUtils.equals(collectType, "4")) {
            extraMap.put("topic_id", id);
        } else if (TextUtils.equals(collectType, "9")) {
            extraMap.put("tag_id", id);
        }
        extraMap.put("status", status);

        EventService eventService = ServiceLocator.getService(EventService.class);
        // The key fills the first two arguments and prefixes the third; for example, key fav gives
        // fav_collection_success.
        eventService.trackClick(eventKey, eventKey, eventKey + "_collection_success",
                extraMap);
    }

    /**
     * Runs the request on the calling thread, so call it off the main thread.
     */
    @WorkerThread
    public Pair<Boolean, HttpResult<Object>> addFavorite(String id, String collectType,
                                                         String eventKey) {
        String url = NetInterfaceUtil.getAddressByPath("/interact/favorite/add");
        int requestFlag = NetworkConfig.requestFlag;
        HttpRequest2<ApiRequest> request = new ApiRequest(url);
        request.addParam("id", id);
        request.addParam("type", collectType);
        HttpResult<Object> result = request.execute(Object.class);
        // A request that reaches the server but returns a failing code counts as a failure and is
        // not tracked.
        boolean success = result.isSuccessStatus() && result.isSuccessCode();

        if (success) {
            trackCollectEvent(eventKey, id, collectType, "1");
        }
        return new Pair<>(success, result);
    }

    @WorkerThread
    public Pair<Boolean, HttpResult<Object>> removeFavorite(String id, String collectType,
                                                            String eventKey) {
        String url = NetInterfaceUtil.getAddressByPath("/interact/favorite/delete");
        int requestFlag = NetworkConfig.requestFlag;
        HttpRequest2<ApiRequest> request = new ApiRequest(url);
        request.addParam("id", id);
        request.addParam("type", collectType);
        HttpResult<Object> result = request.execute(Object.class);
        boolean success = result.isSuccessStatus() && result.isSuccessCode();

        if (success) {
            // Status 0 marks a removal, against 1 in addFavorite.
            trackCollectEvent(eventKey, id, collectType, "0");
        }
        return new Pair<>(success, result);
    }
}
