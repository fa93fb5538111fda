/*
 * Sends click, exposure and custom statistics for the shelf group manager page through the
 * EventService from the ServiceLocator. Every report starts from the map that buildCommonParams
 * builds, which reads the static currentPage. setCurrentPage must run before reports for them to
 * carry the shelf entry and privacy fields, and clearCurrentPage drops those fields from later
 * reports. Most reports fetch the service with findService and send nothing when it is null; the
 * two go2post reports fetch it with getService and call it directly.
 */
package com.uc.application.novel.bookshelf.group;

import android.text.TextUtils;

import app.service.api.EventService;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;

/**
 * 分组管理页统计点位
 */
public class ShelfGroupStats {

    // 构建通用参数
    private static Map<String, String> buildCommonParams() {
        // A new map per call, so callers can add their own keys without affecting other reports.
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "kknovel");
        params.put("spmB", "page_book_shelf_group");
        params.put("spmC", "0");
        params.put("spmD", "0");
        NovelSDKEngine novelSDKEngine = NovelSDKEngine.getInstance();
        String userId = novelSDKEngine.getSessionService().getUserId();
        // The user id is stored as returned, null included, since HashMap accepts null values.
        params.put("sq_user_id", userId);
        // Without a current page, shelf_entry and is_private are left out; is_private also needs
        // the page to have a shelf group.
        if (currentPage != null) {
            params.put("shelf_entry", currentPage.isCloudDriveShelf() ? "clouddrive" : "bookstore");
            if (currentPage.getShelfGroup() != null) {
                params.put("is_private", currentPage.getShelfGroup().isPrivacySpace() ? "1" : "0");
            }
        }
        return params;
    }


    //  1. 编辑页曝光 曝光事件名：page_book_shelf_group_edit_page_expose
    public static void reportEditExpose() {
        // When no EventService is found, the exposure is dropped without error.
        EventService service = ServiceLocator.findService(EventService.class);
        if (service != null) {
            Map<String, String> params = buildCommonParams();

            service.trackExposure("page_book_shelf_group", "page_book_shelf_group", "edit_page_expose", params);
        }
    }

    //  2. 编辑页-移动分组按钮点击 点击事件名：page_book_shelf_group_edit_page_move2group_clk
    public static void reportMoveToGroupClick() {
        EventService service = ServiceLocator.findService(EventService.class);
        if (service != null) {
            Map<String, String> params = buildCommonParams();

            service.trackClick("page_book_shelf_group", "page_book_shelf_group", "edit_page_move2group_clk", params);
        }
    }

    //  3. 编辑页-释放至书架按钮点击 点击事件名：page_book_shelf_group_edit_page_release2shelf_clk
    public static void reportReleaseToShelfClick() {
        EventService service = ServiceLocator.findService(EventService.class);
        if (service != null) {
            Map<String, String> params = buildCommonParams();

            service.trackClick("page_book_shelf_group", "page_book_shelf_group", "edit_page_release2shelf_clk", params);
        }
    }

    //  4. 编辑页-删除按钮点击 点击事件名：page_book_shelf_group_edit_page_book_delete_clk
    public static void reportDeleteClick() {
        EventService service = ServiceLocator.findService(EventService.class);
        if (service != null) {
            Map<String, String> params = buildCommonParams();

            service.trackClick("page_book_shelf_group", "page_book_shelf_group", "edit_page_book_delete_clk", params);
        }
    }

    //  5. 编辑页-查找相似按钮点击 点击事件名：page_book_shelf_group_edit_page_find_similar_clk
    public static void reportFindSimilarClick() {
        EventService service = ServiceLocator.findService(EventService.class);
        if (service != null) {
            Map<String, String> params = buildCommonParams();


            service.trackClick("page_book_shelf_group", "page_book_shelf_group", "edit_page_find_similar_clk", params);
        }
    }

    //  6. 操作菜单-入口按钮点击 点击事件名：page_book_shelf_group_operate_entry_clk
    public static void reportEntryClick() {
        EventService service = ServiceLocator.findService(EventService.class);
        if (service != null) {
            Map<String, String> params = buildCommonParams();

            service.trackClick("page_book_shelf_group", "page_book_shelf_group", "operate_entry_clk", params);
        }
    }

    //  7. 操作菜单-重命名按钮点击 点击事件名：page_book_shelf_group_operate_rename_group_clk
    public static void reportRenameGroupClick() {
        EventService service = ServiceLocator.findService(EventService.class);
        if (service != null) {
            Map<String, String> params = buildCommonParams();

            service.trackClick("page_book_shelf_group", "page_book_shelf_group", "operate_rename_group_clk", params);
        }
    }

    //  8. 操作菜单-编辑分组按钮点击 点击事件名：page_book_shelf_group_operate_edit_group_clk
    public static void reportEditGroupClick() {
        EventService service = ServiceLocator.findService(EventService.class);
        if (service != null) {
            Map<String, String> params = buildCommonParams();

            service.trackClick("page_book_shelf_group", "page_book_shelf_group", "operate_edit_group_clk", params);
        }
    }

    //  9. 操作菜单-解散分组按钮点击 点击事件名：page_book_shelf_group_operate_delete_group_clk
    public static void reportDeleteGroupClick() {
        EventService service = ServiceLocator.findService(EventService.class);
        if (service != null) {
            Map<String, String> params = buildCommonParams();

            service.trackClick("page_book_shelf_group", "page_book_shelf_group", "operate_delete_group_clk", params);
        }
    }

    //  10. go2post按钮点击 点击事件名：page_book_shelf_group_go2post_clk
    public static void reportPostClick(int bookCount) {
        // getService is used here instead of findService, and its result is used with no null
        // check.
        EventService service = ServiceLocator.getService(EventService.class);

        Map<String, String> params = buildCommonParams();
        // The count is sent as its decimal string, so 12 becomes "12".
        params.put("book_cnt", "" + bookCount);

        service.trackClick("page_book_shelf_group", "page_book_shelf_group", "go2post_clk", params);
    }

    //  11. go2post曝光 曝光事件名：page_book_shelf_group_go2post_expose
    public static void reportPostExpose() {
        ServiceLocator.getService(EventService.class)
                .trackExposure("page_book_shelf_group", "page_book_shelf_group", "go2post_expose", buildCommonParams());
    }

    //  12. 书籍选择点击事件名：page_book_shelf_group_book_select
    public static void reportBookSelect(ShelfItem item) {
        // A null item sends nothing.
        if (item == null) {
            return;
        }
        EventService eventService = ServiceLocator.findService(EventService.class);
        if (eventService != null) {
            Map<String, String> params = buildCommonParams();
            if (!TextUtils.isEmpty(item.getBookId())) {
                params.put("book_id", item.getBookId());
            }
            // booktype starts empty, and each later matching check overrides the earlier value, so
            // the last rule wins. A local book whose read type is 1 ends as "9", any cloud-drive
            // book ends as "10", and an item matching none stays empty.
            String type = "";

            if (item.isNorveZaNovel()) {
                type = "0";
            } else if (item.isLocalBook()) {
                type = "1";
            } else if (item.getType() == 2) {
                if (item.getReadType() == 2) {
                    type = "8";
                } else {
                    type = "2";
                }
            }

            // Applies to any non-zero source type, whatever the base classification above.
            if (item.getSourceType() != 0 && item.isNoReadProgress()) {
                type = "7";
            }

            if (item.getReadType() == 1) {
                type = "9";
            }

            if (item.isCloudDriveBook()) {
                type = "10";
            }

            // type carries the item's raw numeric type, while booktype carries the code derived
            // above.
            params.put("type", String.valueOf(item.getType()));
            params.put("booktype", type);

            eventService.trackClick("page_book_shelf_group", "page_book_shelf_group", "book_select", params);
        }
    }

    //  13. 通用事件
    public static void reportPageEvent(String eventId) {
        EventService eventService = ServiceLocator.findService(EventService.class);
        if (eventService != null) {
            Map<String, String> params = buildCommonParams();

            // Custom events use the caller's event id as given instead of a fixed event name, with
            // the same common parameters.
            eventService.trackCustom("page_book_shelf_group", eventId, params);
        }
    }

    /**
     * Page whose state buildCommonParams reads; being static, it holds the page from
     * setCurrentPage until clearCurrentPage.
     */
    private static ShelfGroupManagerPage currentPage;

    public static void setCurrentPage(ShelfGroupManagerPage page) {
        currentPage = page;
    }

    public static void clearCurrentPage() {
        currentPage = null;
    }
}
