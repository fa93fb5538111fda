/*
 * Builds analytics parameter maps for circle join clicks, circle clicks and the circle list
 * exposure, and sends them through EventService. Each method returns without logging when its
 * required id or page name is empty.
 */
package app.community.circle;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.post.bean.PostInfo;

import java.util.HashMap;
import java.util.Map;

import app.community.style.PostTrackUtils;
import locator.ServiceLocator;
import app.service.api.EventService;

public class CircleTracker {
    public static void reportCircleJoinClick(String pageName, String circleId, @Nullable Map<String, String> exParams, @Nullable PostInfo postInfo) {
        if (TextUtils.isEmpty(circleId) || TextUtils.isEmpty(pageName)) {
            return;
        }
        EventService eventService = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("circle_id", circleId);
        // Extra params are added after circle_id, so an exParams entry with that key replaces it;
        // post fields from PostTrackUtils are added last.
        if (exParams != null) {
            params.putAll(exParams);
        }
        if (postInfo != null) {
            PostTrackUtils.fillPostParams(params, postInfo, "user");
        }
        eventService.trackClick(pageName, pageName, "circle_join_clk", params);
    }

    public static void reportCircleClick(String pageName, String circleId, @Nullable String category) {
        if (TextUtils.isEmpty(circleId)) {
            return;
        }
        EventService eventService = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = new HashMap<>();
        // A null pageName is sent as an empty string, while an empty circleId drops the event
        // entirely.
        params.put("page_name", pageName == null ? "" : pageName);
        params.put("circle_id", circleId);
        // category is added only when non-null; an empty string is still sent.
        if (category != null) {
            params.put("circle_category", category);
        }
        eventService.trackClick("page_circle_list", "page_circle_list", "circle_clk", params);
    }

    public static void reportCircleListExpose(String pageName) {
        // Exposure needs a page name, and that name is the only parameter sent.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        EventService eventService = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("page_name", pageName);
        eventService.trackExposure("page_circle_list", "page_circle_list", "page_circle_list_page_expose", params);
    }
}
