/*
 * Builds event parameter maps from template container data and sends click or exposure events for
 * search result modules through the EventService found by ServiceLocator. Each method returns
 * without sending anything when its input is null or no EventService is registered. Module fields
 * such as page key, title bar title and book ids are put first. The container's extra params are
 * merged last, so an extra with the same key overwrites them. Book exposures are sent at most once
 * per Books object, using the book's exposed flag.
 */
package com.norveza.platform.search.template;

import android.text.TextUtils;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.Books;
import com.norveza.platform.search.result.data.BigSearch;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;
import model.SearchModuleData;
import app.service.api.EventService;

/**
 * 搜索结果页埋点工具类
 */
public class SearchReportUtils {

    /**
     * 超级直达入口点击
     */
    public static void reportGuideModuleClick(TemplateContainerData<BigSearch> data) {
        if (data == null) {
            return;
        }
        EventService eventService = ServiceLocator.getService(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            params.put("page_key", data.getPageKey());

            //kind字段需要带到埋点里
            Map<String, String> map = data.getExtraParams();
            if (map != null && map.size() > 0) {
                // The extra named kind is also copied under the key type. Because putAll follows,
                // the event carries both type and kind with the same value.
                if (map.containsKey("kind")) {
                    params.put("type", map.get("kind"));
                }
                params.putAll(map);
            }

            String id = data.getPageName();
            // The page name is passed as both of the first two tracking arguments, here and in
            // every other method of this class.
            eventService.trackClick(id, id, "page_search_result_shenma_guide_module_clk", params);
        }
    }

    /**
     * 热门书籍点击
     */
    public static void reportHotBookClick(TemplateContainerData<SearchModuleData> data, Books book) {
        if (data == null || book == null) {
            return;
        }
        EventService eventService = ServiceLocator.getService(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            // module_name is added only when the title bar title is non-empty, so an absent or
            // blank title leaves the key out rather than sending null.
            if (data.getData() != null && data.getData().getTitleBar() != null && !TextUtils.isEmpty(data.getData().getTitleBar().getTitle())) {
                params.put("module_name", data.getData().getTitleBar().getTitle());
            }
            params.put("page_key", data.getPageKey());
            // Book fields are put even when they are null, since HashMap accepts null values.
            params.put("book_id", book.getBookId());
            params.put("story_id", book.getStoryId());
            params.put("rid_id", book.getRid());
            params.put("rid_type", book.getRidType());
            Map<String, String> map = data.getExtraParams();
            if (map != null && map.size() > 0) {
                params.putAll(map);
            }
            String id = data.getPageName();
            eventService.trackClick(id, id, "page_search_hot_book_clk", params);
        }
    }

    /**
     * 热门书籍曝光
     */
    public static void reportHotBookExpose(TemplateContainerData<SearchModuleData> data, Books book) {
        if (data == null || book == null) {
            return;
        }
        // The flag is set before the service lookup, so a book counts as exposed even if no
        // EventService is registered and the event is never sent. Later calls for the same object
        // return here.
        if (book.hasExposed()) {
            return;
        }
        book.setHasExposed(true);
        EventService eventService = ServiceLocator.getService(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            if (data.getData() != null && data.getData().getTitleBar() != null && !TextUtils.isEmpty(data.getData().getTitleBar().getTitle())) {
                params.put("module_name", data.getData().getTitleBar().getTitle());
            }
            params.put("page_key", data.getPageKey());
            params.put("book_id", book.getBookId());
            params.put("story_id", book.getStoryId());
            params.put("rid_id", book.getRid());
            params.put("rid_type", book.getRidType());
            Map<String, String> map = data.getExtraParams();
            if (map != null && map.size() > 0) {
                params.putAll(map);
            }
            String id = data.getPageName();
            eventService.trackExposure(id, id, "page_search_hot_book_expose", params);
        }
    }

    /**
     * 热门榜单坑位曝光
     */
    public static void reportHotModuleExpose(TemplateContainerData<?> data) {
        if (data == null) {
            return;
        }
        String id = data.getPageName();
        String pageKey = data.getPageKey();
        String moduleId = data.getModuleId();
        String moduleName = data.getModuleName();
        // Without a page key or page name no event is sent. Module id, name and title may still be
        // null or empty and are put as they are.
        if (TextUtils.isEmpty(pageKey) || TextUtils.isEmpty(id)) {
            return;
        }
        EventService eventService = ServiceLocator.getService(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            params.put("page_key", pageKey);
            params.put("module_id", moduleId);
            params.put("module_name", moduleName);
            params.put("module_title", data.getModuleTitle());
            // Unlike the other methods, extras are merged without a size check, which makes no
            // difference because an empty map adds nothing.
            if (data.getExtraParams() != null) {
                params.putAll(data.getExtraParams());
            }
            eventService.trackExposure(id, id, "page_search_hot_module_expose", params);
        }
    }

}
