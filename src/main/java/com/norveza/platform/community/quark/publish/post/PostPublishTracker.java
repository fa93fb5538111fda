/*
 * Builds parameter maps for the post-publishing flow and sends them to EventService as click,
 * expose or page events. The events cover publish taps, page exposure, link-people entries, topic
 * reports, topic search, topic adds and type changes. Every method is static and keeps no state,
 * so they can be called in any order. The publish-click and page-expose events run the source tag
 * through getFromTagName, while trackAddTopicSuccess sends the raw tag.
 */
package com.norveza.platform.community.quark.publish.post;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import locator.ServiceLocator;
import app.service.api.EventService;
import com.norveza.platform.community.quark.home.HomeSwitch;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.util.HashMap;
import java.util.Map;

public class PostPublishTracker {

    /**
     * leftType and publishType go out as their decimal strings under main_post_type and post_type.
     */
    public static void trackPublishClick(String fromTag, int leftType, int publishType) {
        EventService eventService = ServiceLocator.find(EventService.class);
        HashMap<String, String> valueMap = new HashMap();
        // 开关结果未被使用，固定上报 "0"
        HomeSwitch.isCircleEnforced();
        valueMap.put("is_circle_enforced", "0");
        // The source tag is mapped to its display label first, so for example "bookshelf" is
        // reported as its label and not as the raw tag.
        valueMap.put("from_tag", getFromTagName(fromTag));
        valueMap.put("main_post_type", String.valueOf(leftType));
        valueMap.put("post_type", String.valueOf(publishType));

        eventService.trackClick("page_new_post", "page_new_post", "page_new_post_publish_clk", valueMap);
    }

    /**
     * When postId is null or empty, no map is built and null is passed as the parameter map. The
     * event name adds a suffix to pageName, so "page_x" gives "page_x_link_people_entry_clk".
     */
    public static void trackLinkPeopleClick(String pageName, String postId) {
        Map<String, String> param = null;
        if (!TextUtils.isEmpty(postId)) {
            param = new HashMap<>(1);
            param.put("post_id", postId);
        }
        ServiceLocator.get(EventService.class).trackClick(pageName, pageName, pageName + "_link_people_entry_clk", param);
    }

    /**
     * Same as trackLinkPeopleClick, but sends an expose event named pageName +
     * "_link_people_entry_expose".
     */
    public static void trackLinkPeopleExpose(String pageName, String postId) {
        Map<String, String> param = null;
        if (!TextUtils.isEmpty(postId)) {
            param = new HashMap<>(1);
            param.put("post_id", postId);
        }
        ServiceLocator.get(EventService.class).trackExpose(pageName, pageName, pageName + "_link_people_entry_expose", param);
    }


    /**
     * Sends a page event under "page_new_post" with the caller's pageName as the second argument,
     * not the fixed name the click events use.
     */
    public static void trackPublishPageExpose(String pageName, int leftType, String fromTag) {
        EventService eventService = ServiceLocator.find(EventService.class);
        HashMap<String, String> valueMap = new HashMap();
        valueMap.put("type", String.valueOf(leftType));
        // 开关结果未被使用，固定上报 "0"
        HomeSwitch.isCircleEnforced();
        valueMap.put("is_circle_enforced", "0");
        valueMap.put("from_tag", getFromTagName(fromTag));
        eventService.trackPage("page_new_post", pageName, "page_new_post", valueMap);
    }


    /**
     * Empty ids are left out of the map, so the map may be empty but is never null.
     */
    public static void trackTopicReportExpose(String topicId, String postId) {
        Map<String, String> valueMap = new HashMap();
        if (!TextUtils.isEmpty(topicId)) {
            valueMap.put("topic_id", topicId);
        }
        if (!TextUtils.isEmpty(postId)) {
            valueMap.put("post_id", postId);
        }
        ServiceLocator.find(EventService.class).trackExpose("page_topic", "page_topic", "page_topic_post_jubao_wnd_expose", valueMap);
    }

    public static void trackTopicReportSubmit(String topicId, String postId) {
        Map<String, String> valueMap = new HashMap();
        if (!TextUtils.isEmpty(topicId)) {
            valueMap.put("topic_id", topicId);
        }
        if (!TextUtils.isEmpty(postId)) {
            valueMap.put("post_id", postId);
        }
        ServiceLocator.find(EventService.class).trackClick("page_topic", "page_topic", "page_topic_post_jubao_submit", valueMap);
    }

    /**
     * keyWord is put even when it is null, because HashMap accepts null values. searchStatus goes
     * out as its decimal string under resultState.
     */
    public static void trackTopicSearchExpose(String keyWord, int searchStatus) {
        Map<String, String> valueMap = new HashMap(2);
        valueMap.put("query", keyWord);
        valueMap.put("resultState", String.valueOf(searchStatus));
        ServiceLocator.get(EventService.class).trackExpose("page_new_post", "page_new_post", "page_new_post_topic_wnd_search_result_expose", valueMap);
    }


    public static void trackAddTopicSuccess(@NonNull TopicInfo topicInfo, String fromTag) {
        EventService eventService = ServiceLocator.find(EventService.class);
        HashMap<String, String> valueMap = new HashMap();
        // fromTag is sent as given, not mapped through getFromTagName, so here a null tag stays
        // null.
        valueMap.put("from_tag", fromTag);

        // operation_tag is added only when the topic has a non-empty one.
        if (!TextUtils.isEmpty(topicInfo.getOperationTag())) {
            valueMap.put("operation_tag", topicInfo.getOperationTag());
        }
        eventService.trackClick("page_new_post", "page_new_post", "addtopic_success", valueMap);
    }

    public static void trackTypeChangeClick(int publishType) {
        Map<String, String> valueMap = new HashMap();
        valueMap.put("target", String.valueOf(publishType));
        ServiceLocator.get(EventService.class).trackClick("page_new_post", "page_new_post", "page_new_post_type_changing_clk", valueMap);
    }

    /**
     * An empty or null tag gives "unknow". The eight known tags map to fixed labels. Any other tag
     * is returned unchanged, so "search" gives "search".
     */
    private static String getFromTagName(String fromTag) {
        if (TextUtils.isEmpty(fromTag)) {
            return "unknow";
        }
        if (TextUtils.equals(fromTag, "bookshelf")) {
            return "书架入口";
        }
        if (TextUtils.equals(fromTag, "topicDetail")) {
            return "话题详情页";
        }
        if (TextUtils.equals(fromTag, "circleDetail")) {
            return "圈子详情页";
        }
        if (TextUtils.equals(fromTag, "communityHomeFollow")) {
            return "关注页";
        }
        if (TextUtils.equals(fromTag, "communityHomeDiscover")) {
            return "发现页";
        }
        if (TextUtils.equals(fromTag, "selectBook")) {
            return "书架选书";
        }
        if (TextUtils.equals(fromTag, "exitReader")) {
            return "退出阅读页";
        }
        if (TextUtils.equals(fromTag, "guideBubble")) {
            return "引导资源位";
        }
        return fromTag;
    }
}
