/*
 * Static helpers that report reading-page user actions (clicks, exposures and plain events) to the
 * EventService found through ServiceLocator. Nearly every method starts from a fresh map built by
 * createBaseParams, adds event-specific fields such as book id, chapter id or ReaderStatUtils stat
 * params, and passes the map with an event name to trackClick, trackExposure, trackEvent or
 * trackFull. The ad-free popup and gold-coin methods instead merge the base fields into the
 * caller's own map, which changes that map. No state is kept between calls, and the service is
 * looked up again on every call. Optional values are mostly left out when empty rather than sent
 * as blank strings.
 */
package novel.reader.report;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.readerbusiness.opera.trial.QuarkReadPageAdInsertEntry;
import com.uc.application.novel.readerbusiness.opera.trial.VipTrialData;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;

import locator.ServiceLocator;

import reader.business.ReaderBusinessController;

/**
 * Has no fields or instance state; each call builds its own parameter map, so reports never share
 * or leak keys into one another.
 */
public class DalmeRiaReporter {


    /**
     * 阅读页  菜单书架入口点击
     */
    public static void reportMenuBookShelfClick() {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        // The menu shelf click carries only the base fields; no book or chapter information is
        // attached.
        final HashMap<String, String> params = createBaseParams();
        eventService.trackClick("page_read", "page_read", "page_read_menu_cl_book_shelf", params);
    }

    /**
     * 阅读页面  TopMenu  顶部听书按钮
     *
     * @param bookId 书籍id
     */
    public static void reportTopMenuListenClick(String bookId) {
        final HashMap<String, String> params = createBaseParams();
        // bookId is put without an emptiness check, so whatever value arrives, empty or null
        // included, is sent under book_id.
        params.put("book_id", bookId);
        ServiceLocator.getService(EventService.class).trackClick("page_read", "page_read", "top_menu_listen_entry_clk", params);
    }


    /**
     * 阅读页面  顶部 vip入口
     */
    public static void reportTopMenuVipClick(QuavaNex book, String from) {
        // Any of the three guards (null book, empty source book id, empty from) drops the event
        // silently; nothing is reported and no error is raised.
        if (book == null) {
            return;
        }
        final String bookId = book.getSourceBookId();
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        if (TextUtils.isEmpty(from)) {
            return;
        }
        final HashMap<String, String> params = createBaseParams();
        params.put("book_id", bookId);
        // The from value is sent under the key text, not under a key of its own name.
        params.put("text", from);

        ServiceLocator.getService(EventService.class).trackClick("page_read", "page_read", "top_menu_vip_entry_clk", params);
    }

    /**
     * 阅读页面  顶部 vip入口
     */
    public static void reportTopMenuVipExpose(QuavaNex book, String from) {
        // Applies the same guards and fields as reportTopMenuVipClick; only the tracker call and
        // the event name differ.
        if (book == null) {
            return;
        }
        final String bookId = book.getSourceBookId();
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        if (TextUtils.isEmpty(from)) {
            return;
        }
        final HashMap<String, String> params = createBaseParams();
        params.put("book_id", bookId);
        params.put("text", from);

        ServiceLocator.getService(EventService.class).trackExposure("page_read", "page_read", "top_menu_vip_entry_expose", params);
    }


    /**
     * 阅读页面  顶部 搜索入口点击
     */
    public static void reportTopMenuSearchClick(ReadBookInfo readBookInfo) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        // Stat params from ReaderStatUtils are merged after the base fields, so any key they share
        // with the base map replaces the base value.
        final Map<String, String> spmParams = ReaderStatUtils.buildStatParams(readBookInfo);
        params.putAll(spmParams);
        eventService.trackClick("page_read", "page_read", "top_menu_search_entry_clk", params);
    }

    /**
     * 阅读页面   顶部更多按钮点击
     */
    public static void reportTopMenuMoreClick() {
        final HashMap<String, String> params = createBaseParams();
        ServiceLocator.getService(EventService.class).trackClick("page_read", "page_read", "top_menu_more_clk", params);
    }

    /**
     * 阅读页面  长按菜单曝光
     */
    public static void reportLongPressExpose(ReadBookInfo info) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        // When info is null the exposure is still sent, with only the base fields.
        if (info != null) {
            params.put("book_id", info.getBookId());
            // book_type is computed by ReaderStatUtils from the book, not passed in by the caller.
            params.put("book_type", ReaderStatUtils.getBookTypeName(info));
            final Map<String, String> spmParams = ReaderStatUtils.buildStatParams(info);
            params.putAll(spmParams);
        }
        eventService.trackExposure("page_read", "page_read", "page_read_long_press_show", params);
    }

    /**
     * 阅读页面（长按举报按钮点击）
     */
    public static void reportLongPressFeedbackClick(ReaderBusinessController viewController, String readContent) {
        // A null controller drops the event before any lookup or map building happens.
        if (viewController == null) {
            return;
        }
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        final DalmeRia reader = viewController.getReader();
        // book_id is added only when the reader's id is non-empty; otherwise the key is absent
        // rather than blank.
        if (!TextUtils.isEmpty(reader.getBookId())) {
            params.put("book_id", reader.getBookId());
        }
        ChapterInfo chapterInfo = reader.getCurrentChapter();
        // chapter_id needs both a current chapter and a non-empty chapter id; if either is missing
        // the key is left out.
        if (chapterInfo != null && !TextUtils.isEmpty(chapterInfo.getChapterId())) {
            params.put("chapter_id", chapterInfo.getChapterId());
        }
        // The selected text goes under content only when it is non-empty.
        if (!TextUtils.isEmpty(readContent)) {
            params.put("content", readContent);
        }
        eventService.trackClick("page_read", "page_read", "page_read_long_press_cl_feedback", params);
    }

    /**
     * 阅读页面（更多中的 举报按钮点击）
     */
    public static void reportMoreReportClick(ReaderBusinessController viewController) {
        // Same lookup of book and chapter as the long-press feedback click, but with no content
        // field and a different event name.
        if (viewController == null) {
            return;
        }
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        final DalmeRia reader = viewController.getReader();
        if (!TextUtils.isEmpty(reader.getBookId())) {
            params.put("book_id", reader.getBookId());
        }
        ChapterInfo chapterInfo = reader.getCurrentChapter();
        if (chapterInfo != null && !TextUtils.isEmpty(chapterInfo.getChapterId())) {
            params.put("chapter_id", chapterInfo.getChapterId());
        }
        eventService.trackClick("page_read", "page_read", "page_read_more_jubao_clk", params);
    }

    /**
     * 阅读页   长按举报（点击具体举报类型）
     */
    public static void reportJubaoTypeClick(final String bookId, final String chapterID, final String typeId, final String from) {
        final HashMap<String, String> params = createBaseParams();
        // Each of the four optional values is added only when non-empty; from is stored under
        // reason, not under its own name.
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        if (!TextUtils.isEmpty(chapterID)) {
            params.put("chapter_id", chapterID);
        }
        if (!TextUtils.isEmpty(typeId)) {
            params.put("type_id", typeId);
        }
        if (!TextUtils.isEmpty(from)) {
            params.put("reason", from);
        }

        final EventService eventService = ServiceLocator.getService(EventService.class);
        eventService.trackClick("page_read", "page_read", "page_read_jubao_popup_type_clk", params);
    }

    /**
     * 阅读页   长按举报（举报按钮点击）
     */
    public static void reportJubaoSubmitClick(final String bookId, final String chapterID, final String typeId, final String from) {
        // Same fields and key mapping as reportJubaoTypeClick; only the event name differs.
        final HashMap<String, String> params = createBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        if (!TextUtils.isEmpty(chapterID)) {
            params.put("chapter_id", chapterID);
        }
        if (!TextUtils.isEmpty(typeId)) {
            params.put("type_id", typeId);
        }
        if (!TextUtils.isEmpty(from)) {
            params.put("reason", from);
        }
        final EventService eventService = ServiceLocator.getService(EventService.class);
        eventService.trackClick("page_read", "page_read", "page_read_jubao_popup_submit_clk", params);
    }

    /**
     * 阅读页   扉页详情点击
     */
    public static void reportFlyleafDetailClick(final String bookId) {
        final HashMap<String, String> params = createBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        final EventService eventService = ServiceLocator.getService(EventService.class);
        // This event and reportCommentEntryClick pass Page_kknovel_reader as both page arguments
        // instead of page_read.
        eventService.trackClick("Page_kknovel_reader", "Page_kknovel_reader", "flyleaf_detail_clk", params);
    }


    /**
     * 阅读页   评论列表 入口点击
     */
    public static void reportCommentEntryClick(final String bookId) {
        final HashMap<String, String> params = createBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        final EventService eventService = ServiceLocator.getService(EventService.class);
        eventService.trackClick("Page_kknovel_reader", "Page_kknovel_reader", "tool_comment_entry_clk", params);
    }


    /**
     * 阅读页面  目录下载入口点击
     */
    public static void reportCatalogDownloadClick(final String bookId) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        // Membership and login state are read from the session service at report time and encoded
        // as 1 or 0; for example, a logged-in non-VIP user gives is_vip_user 0 and is_login_user
        // 1.
        params.put("is_vip_user", NovelSDKEngine.getInstance().getSessionService().isVip() ? "1" : "0");
        params.put("is_login_user", NovelSDKEngine.getInstance().getSessionService().isLogin() ? "1" : "0");
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        eventService.trackClick("page_read", "page_read", "catalog_download_entry_clk", params);
    }

    /**
     * 阅读页面上报   下载icon点击
     */
    public static void reportTopMenuDownloadClick(final String bookId) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        // Same two session flags as the catalog download click, read again at the moment of this
        // click.
        params.put("is_vip_user", NovelSDKEngine.getInstance().getSessionService().isVip() ? "1" : "0");
        params.put("is_login_user", NovelSDKEngine.getInstance().getSessionService().isLogin() ? "1" : "0");
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        eventService.trackClick("page_read", "page_read", "top_menu_download_entry_clk", params);
    }

    /**
     * 阅读页面  下载icon曝光
     */
    public static void reportTopMenuDownloadExpose(final String bookId) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        // Exposure counterpart of the download icon click, carrying the same session flags and
        // optional book_id.
        params.put("is_vip_user", NovelSDKEngine.getInstance().getSessionService().isVip() ? "1" : "0");
        params.put("is_login_user", NovelSDKEngine.getInstance().getSessionService().isLogin() ? "1" : "0");
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        eventService.trackExposure("page_read", "page_read", "top_menu_download_entry_expose", params);
    }

    /**
     * 阅读页面  顶部 搜索入口曝光
     */
    public static void reportTopMenuSearchExpose(ReadBookInfo readBookInfo) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        final Map<String, String> spmParams = ReaderStatUtils.buildStatParams(readBookInfo);
        params.putAll(spmParams);
        eventService.trackExposure("page_read", "page_read", "top_menu_search_entry_expose", params);
    }

    /**
     * 阅读页面 补充 spm 参数
     */
    public static Map<String, String> addSpmParams(Map<String, String> params, String module_id, String mid) {
        // The map passed in is changed in place and the same reference is returned; a null map
        // comes back as null with nothing added. Existing spmB, spmC and spmD values are
        // overwritten, and spmB is always page_read here.
        if (params != null) {
            params.put("spmB", "page_read");
            params.put("spmC", module_id);
            params.put("spmD", mid);
        }
        return params;
    }

    /**
     * 阅读页面  顶部菜单曝光
     */
    public static void reportTopMenuExpose() {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        // The top menu exposure carries only the base fields.
        eventService.trackExposure("page_read", "page_read", "top_menu_expose", params);
    }


    /**
     * 加入书架按钮点击
     */
    public static void reportAddToShelfButtonClick(ReadBookInfo readBookInfo) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        // With a null book the click is still reported with base fields only; otherwise the id,
        // computed book type and stat params are added.
        if (readBookInfo != null) {
            params.put("book_id", readBookInfo.getBookId());
            params.put("book_type", ReaderStatUtils.getBookTypeName(readBookInfo));
            final Map<String, String> spmParams = ReaderStatUtils.buildStatParams(readBookInfo);
            params.putAll(spmParams);
        }
        eventService.trackClick("page_read", "page_read", "page_read_add2shelf_button_clk", params);
    }

    /**
     * 加入书架气泡点击
     */
    public static void reportAddShelfBubbleClick(ReadBookInfo readBookInfo) {
        final HashMap<String, String> params = createBaseParams();
        // Same optional book block as the add-to-shelf button; the EventService is looked up
        // inline at the call.
        if (readBookInfo != null) {
            params.put("book_id", readBookInfo.getBookId());
            params.put("book_type", ReaderStatUtils.getBookTypeName(readBookInfo));
            final Map<String, String> spmParams = ReaderStatUtils.buildStatParams(readBookInfo);
            params.putAll(spmParams);
        }
        ServiceLocator.getService(EventService.class).trackClick("page_read", "page_read", "page_read_add_shelf_bubble_clk", params);
    }

    /**
     * 阅读页面上报   空白信息流广告曝光
     */
    public static void reportBlankFeedAdExpose() {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        eventService.trackExposure("page_read", "page_read", "page_read_blank_feed_ad_exp", params);
    }

    /**
     * 阅读页面上报   加入书架成功
     */
    public static void reportAddShelfSuccess(QuavaNex quavaNex) {
        // A null book drops the success event entirely.
        if (quavaNex == null) {
            return;
        }
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        params.put("bind_source", "page_read");
        // bind_source and book_type are fixed literals here rather than derived from the book
        // through ReaderStatUtils.
        params.put("book_type", "banquan");
        // The id comes from getSourceBookId, the same accessor the top menu VIP methods use.
        params.put("book_id", quavaNex.getSourceBookId());
        // Sent through trackEvent under page_virtual, not as a click or exposure on page_read.
        eventService.trackEvent("page_virtual", "page_virtual", "add_shelf_success", params);
    }

    /**
     * 阅读页面上报   听书气泡按钮曝光
     */
    public static void reportListenBubbleExpose(ReadBookInfo readBookInfo) {
        final HashMap<String, String> params = createBaseParams();
        // The listen bubble exposure and click share this optional book block; only the tracker
        // call and event name differ.
        if (readBookInfo != null) {
            params.put("book_id", readBookInfo.getBookId());
            params.put("book_type", ReaderStatUtils.getBookTypeName(readBookInfo));
            final Map<String, String> spmParams = ReaderStatUtils.buildStatParams(readBookInfo);
            params.putAll(spmParams);
        }
        ServiceLocator.getService(EventService.class).trackExposure("page_read", "page_read", "page_read_listen_bubble_expo", params);
    }

    /**
     * 阅读页面上报   听书气泡点击
     */
    public static void reportListenBubbleClick(ReadBookInfo readBookInfo) {
        final HashMap<String, String> params = createBaseParams();
        if (readBookInfo != null) {
            params.put("book_id", readBookInfo.getBookId());
            params.put("book_type", ReaderStatUtils.getBookTypeName(readBookInfo));
            final Map<String, String> spmParams = ReaderStatUtils.buildStatParams(readBookInfo);
            params.putAll(spmParams);
        }
        ServiceLocator.getService(EventService.class).trackClick("page_read", "page_read", "page_read_listen_bubble_clk", params);
    }

    /**
     * 阅读页面  工具气泡曝光
     *
     * @param bookType 书的类型
     * @param type     模块id
     */
    public static void reportBubbleToolExpose(String bookId, String bookType, String type) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        // Each of the three optional values is added only when non-empty; type is stored under
        // module_id.
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        if (!TextUtils.isEmpty(bookType)) {
            params.put("book_type", bookType);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("module_id", type);
        }
        // The return value is ignored because params is changed in place; after this call spmB is
        // page_read, spmC is bubble_tool and spmD is expo.
        addSpmParams(params, "bubble_tool", "expo");
        eventService.trackExposure("page_read", "page_read", "bubble_tool_expose", params);
    }

    /**
     * 阅读页面  工具气泡点击
     *
     * @param bookType 书的类型
     * @param type     模块id
     */
    public static void reportBubbleToolClick(String bookId, String bookType, String type) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        if (!TextUtils.isEmpty(bookType)) {
            params.put("book_type", bookType);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("module_id", type);
        }
        // Same spm fields as the exposure, except that spmD is clk.
        addSpmParams(params, "bubble_tool", "clk");
        eventService.trackClick("page_read", "page_read", "bubble_tool_clk", params);
    }

    /**
     * 阅读页面  字号在线下载
     */
    public static void reportFontSizeDownload() {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        // The font size download is sent as a plain event with only the base fields.
        eventService.trackEvent("page_read", "page_read", "page_read_fontsize_online_download", params);
    }

    /**
     * bubbleStatus is sent as its decimal string under result with no range check, for example 2
     * becomes "2". A null readBookInfo still sends the click with only the base fields and result.
     */
    public static void reportListenButtonClick(int bubbleStatus, ReadBookInfo readBookInfo) {

        final HashMap<String, String> params = createBaseParams();
        params.put("result", String.valueOf(bubbleStatus));
        if (readBookInfo != null) {
            if (!TextUtils.isEmpty(readBookInfo.getBookId())) {
                params.put("book_id", readBookInfo.getBookId());
            }
            // book_type is added whenever a book is given, even if book_id was skipped because the
            // id was empty.
            params.put("book_type", ReaderStatUtils.getBookTypeName(readBookInfo));
        }
        ServiceLocator.getService(EventService.class).trackClick("page_read", "page_read", "listen_button_clk", params);
    }

    /**
     * 从当前位置开始听书点击
     */
    public static void reportListenFromNowClick(String bookId) {
        final HashMap<String, String> params = createBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        // Unconditionally replaces any sq_user_id from createBaseParams with the session service's
        // user id, so the session value is the one sent.
        params.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        ServiceLocator.getService(EventService.class).trackClick("page_read", "page_read", "listen_from_now_clk", params);
    }

    /**
     * readBookInfo is dereferenced directly, so callers must pass a non-null book.
     */
    public static void reportListenFromNowExpose(ReadBookInfo readBookInfo) {
        final HashMap<String, String> params = createBaseParams();
        if (!TextUtils.isEmpty(readBookInfo.getBookId())) {
            params.put("book_id", readBookInfo.getBookId());
        }
        params.put("book_type", ReaderStatUtils.getBookTypeName(readBookInfo));
        // As in reportListenFromNowClick, the session user id overrides the base sq_user_id.
        params.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        ServiceLocator.getService(EventService.class).trackExposure("page_read", "page_read", "page_read_listen_from_now_expo", params);
    }


    public static void reportDownloadWndExpose(String bookId) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }

        // The download window events report under page_virtual as the page.
        eventService.trackExposure("page_virtual", "page_virtual", "download_wnd_expose", params);
    }

    public static void reportDownloadOptionClick(String bookId, String text) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        if (!TextUtils.isEmpty(text)) {
            // The chosen option's text goes under option_item only when non-empty.
            params.put("option_item", text);
        }

        eventService.trackClick("page_virtual", "page_virtual", "download_wnd_option_clk", params);
    }

    /**
     * 推荐弹窗曝光
     */
    public static void reportPromotionalWndExpose() {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        // The spm parts are written inline rather than through addSpmParams, because spmB here is
        // page_virtual, not page_read.
        params.put("spmB", "page_virtual");
        params.put("spmC", "ad_wnd_promotional_spot");
        params.put("spmD", "expo");
        eventService.trackExposure("page_virtual", "page_virtual", "ad_wnd_promotional_spot_expo", params);
    }

    /**
     * 推荐弹窗点击
     */
    public static void reportPromotionalWndClick(String url) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        // url is stored as passed, without the empty-string normalization used in
        // reportBottomPromotionalSpotClick.
        params.put("url", url);
        params.put("spmB", "page_virtual");
        params.put("spmC", "ad_wnd_promotional_spot");
        params.put("spmD", "clk");
        eventService.trackClick("page_virtual", "page_virtual", "ad_wnd_promotional_spot_clk", params);
    }

    /**
     * 阅读页面  底部推广位点击
     */
    public static void reportBottomPromotionalSpotClick(String url) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        // A null or empty url becomes an empty string, so the url key is always present in this
        // click.
        params.put("url", TextUtils.isEmpty(url) ? "" : url);
        // A single combined spm string is sent under the key spm instead of separate spmB, spmC
        // and spmD entries.
        params.put("spm", "a2s0k.page_read.ad_bottom_promotional_spot.clk");
        eventService.trackClick("page_read", "page_read", "ad_bottom_promotional_spot_clk", params);
    }

    /**
     * 阅读页面  底部推广位曝光
     */
    public static void reportBottomPromotionalSpotExpose() {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        params.put("spm", "a2s0k.page_read.ad_bottom_promotional_spot.expo");
        eventService.trackExposure("page_read", "page_read", "ad_bottom_promotional_spot_expo", params);
    }

    /**
     * 阅读页面  底部激励视频点击
     */
    public static void reportRewardVideoClick(String bookId, QuarkReadPageAdInsertEntry.ButtonItem item) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        // game_id is added only when an item is given, as String.valueOf of its act game id.
        if (item != null) {
            params.put("game_id", String.valueOf(item.getActGameId()));
        }
        eventService.trackClick("page_read", "page_read", "ad_bottom_reward_video_clk", params);
    }

    /**
     * 阅读页面  底部激励视频曝光
     */
    public static void reportRewardVideoExpose(String bookId, QuarkReadPageAdInsertEntry.ButtonItem item) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        if (item != null) {
            params.put("game_id", String.valueOf(item.getActGameId()));
        }
        // Exposure counterpart of the reward video click, with the same optional book_id and
        // game_id.
        eventService.trackExposure("page_read", "page_read", "page_read_ad_bottom_reward_video_expo", params);
    }

    /**
     * 阅读页面  体验会员卡点击
     */
    public static void reportVipTrialCardClick(String bookId, VipTrialData trialData) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        // act_id requires both trialData and its price info; the price info's id is converted with
        // String.valueOf.
        if (trialData != null && trialData.getVipPriceInfo() != null) {
            params.put("act_id", String.valueOf(trialData.getVipPriceInfo().getId()));
        }
        eventService.trackClick("page_read", "page_read", "experience_vip_card_clk", params);
    }

    /**
     * 阅读页面  体验会员卡曝光
     */
    public static void reportVipTrialCardExpose(String bookId, VipTrialData trialData) {
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        // Same guards and act_id derivation as the trial card click.
        if (trialData != null && trialData.getVipPriceInfo() != null) {
            params.put("act_id", String.valueOf(trialData.getVipPriceInfo().getId()));
        }
        eventService.trackExposure("page_read", "page_read", "experience_vip_card_expose", params);
    }

    /**
     * 自定义事件上报
     */
    public static void reportCustomEvent(String pageName, String arg1, Map<String, String> reportParams) {
        // All three conditions must hold or nothing is reported. The base fields are merged into
        // the caller's own map, which changes it, and because they are added last they win over
        // caller values for ev_ct, ev_sub and, when a user id exists, sq_user_id. For example, a
        // caller map with ev_ct set to x is sent with ev_ct kknovel.
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(arg1) && reportParams != null) {
            reportParams.putAll(createBaseParams());
            // trackFull receives the page name and arg1 along with fixed numeric and string
            // arguments that no other method here passes.
            ServiceLocator.getService(EventService.class).trackFull(pageName, 2904, "a2s0k", "13130988", "0", "0", arg1, reportParams);
        }
    }

    /**
     * 阅读页面   免广告权益过期弹窗去开通点击
     */
    public static void reportAdFreeExpiredOpenVipClick(Map<String, String> reportParams) {
        // A null map drops the event. The caller's map is changed, and base fields replace caller
        // keys of the same name, as in reportCustomEvent.
        if (reportParams == null) {
            return;
        }
        reportParams.putAll(createBaseParams());
        final EventService eventService = ServiceLocator.getService(EventService.class);
        eventService.trackClick("page_read", "page_read", "ad_free_benefit_expired_wnd_open_vip_clk", reportParams);
    }

    /**
     * 阅读页面   免广告权益过期弹窗忽略点击
     */
    public static void reportAdFreeExpiredIgnoreClick(Map<String, String> reportParams) {
        // Same merge-into-caller pattern; only the event name differs from the open-VIP click.
        if (reportParams == null) {
            return;
        }
        reportParams.putAll(createBaseParams());
        final EventService eventService = ServiceLocator.getService(EventService.class);
        eventService.trackClick("page_read", "page_read", "ad_free_benefit_expired_wnd_ignore_clk", reportParams);
    }

    /**
     * 阅读页面   免广告权益过期弹窗曝光
     */
    public static void reportAdFreeExpiredExpose(Map<String, String> reportParams) {
        // Exposure of the same expired-benefit popup, using the caller's mutated map.
        if (reportParams == null) {
            return;
        }
        reportParams.putAll(createBaseParams());
        final EventService eventService = ServiceLocator.getService(EventService.class);
        eventService.trackExposure("page_read", "page_read", "ad_free_benefit_expired_wnd_expose", reportParams);
    }

    /**
     * 阅读页面  免广告权益领取弹窗开始点击
     */
    public static void reportAdFreeBenefitGetStartClick(Map<String, String> reportParams) {
        // The benefit-get popup methods repeat the expired-popup pattern: null map is dropped,
        // base fields merged in last.
        if (reportParams == null) {
            return;
        }
        reportParams.putAll(createBaseParams());
        final EventService eventService = ServiceLocator.getService(EventService.class);
        eventService.trackClick("page_read", "page_read", "ad_free_benefit_get_wnd_start_clk", reportParams);
    }

    /**
     * 阅读页面  免广告权益领取弹窗忽略点击
     */
    public static void reportAdFreeBenefitGetIgnoreClick(Map<String, String> reportParams) {
        // Ignore click of the benefit-get popup; the caller's map is changed as above.
        if (reportParams == null) {
            return;
        }
        reportParams.putAll(createBaseParams());
        final EventService eventService = ServiceLocator.getService(EventService.class);
        eventService.trackClick("page_read", "page_read", "ad_free_benefit_get_wnd_ignore_clk", reportParams);
    }

    /**
     * 阅读页面  免广告权益领取弹窗曝光
     */
    public static void reportAdFreeBenefitGetExpose(Map<String, String> reportParams) {
        // Exposure of the benefit-get popup; the caller's map is changed as above.
        if (reportParams == null) {
            return;
        }
        reportParams.putAll(createBaseParams());
        final EventService eventService = ServiceLocator.getService(EventService.class);
        eventService.trackExposure("page_read", "page_read", "ad_free_benefit_get_wnd_expose", reportParams);
    }

    /**
     * Same merge-into-caller pattern as the ad-free popups, but reported under Page_kknovel_reader
     * as the page.
     */
    public static void reportGoldCoinWndClick(Map<String, String> reportParams) {
        if (reportParams == null) {
            return;
        }
        reportParams.putAll(createBaseParams());
        final EventService eventService = ServiceLocator.getService(EventService.class);
        eventService.trackClick("Page_kknovel_reader", "Page_kknovel_reader", "gold_coin_wnd_clk", reportParams);
    }

    /**
     * A generic reader click where the caller picks the event name through eventId; book fields
     * come from the controller's reader, not from a passed-in book.
     */
    public static void reportReadEventClick(
            ReaderBusinessController viewController,
            String readContent,
            String eventId) {
        if (viewController == null) {
            return;
        }
        final EventService eventService = ServiceLocator.getService(EventService.class);
        final HashMap<String, String> params = createBaseParams();
        final DalmeRia reader = viewController.getReader();
        // A null book info skips the book id, book type and stat params, but the click is still
        // sent.
        final ReadBookInfo bookInfo = reader.getBookInfo();
        if (bookInfo != null) {
            params.put("book_id", bookInfo.getBookId());
            params.put("book_type", ReaderStatUtils.getBookTypeName(bookInfo));
            final Map<String, String> spmParams = ReaderStatUtils.buildStatParams(bookInfo);
            params.putAll(spmParams);

        }
        // Chapter and content rules match the long-press feedback click: each is added only when
        // present and non-empty.
        ChapterInfo chapterInfo = reader.getCurrentChapter();
        if (chapterInfo != null && !TextUtils.isEmpty(chapterInfo.getChapterId())) {
            params.put("chapter_id", chapterInfo.getChapterId());
        }
        if (!TextUtils.isEmpty(readContent)) {
            params.put("content", readContent);
        }
        // eventId is passed through unchecked as the event name.
        eventService.trackClick("page_read", "page_read", eventId, params);
    }

    /**
     * 阅读页面   曝光
     */
    public static void reportReadEventExpose(ReadBookInfo readBookInfo, String eventId, Map<String, String> reportParams) {
        // The whole build-and-send is wrapped so that any Throwable, for example from a stat
        // helper or the service lookup, is swallowed and the exposure is quietly not sent.
        try {
            final HashMap<String, String> params = createBaseParams();
            //封装 基础参数
            if (readBookInfo != null) {
                // This family sends book_name rather than book_id for the book.
                params.put("book_name", readBookInfo.getBookName());
                params.put("book_type", ReaderStatUtils.getBookTypeName(readBookInfo));

                final Map<String, String> spmParams = ReaderStatUtils.buildStatParams(readBookInfo);
                params.putAll(spmParams);
            }
            // Caller entries are merged last, so they replace base, book and stat fields with the
            // same key; for example, a caller book_type of x replaces the computed one.
            if (reportParams != null) {
                params.putAll(reportParams);
            }
            final EventService eventService = ServiceLocator.getService(EventService.class);
            eventService.trackExposure("page_read", "page_read", eventId, params);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 阅读页面   点击
     */
    public static void reportReadEventWithClick(ReadBookInfo readBookInfo, String eventId, Map<String, String> reportParams) {
        // Same build order and error swallowing as reportReadEventExpose, but sent through
        // trackClick.
        try {
            final HashMap<String, String> params = createBaseParams();
            //封装 基础参数
            if (readBookInfo != null) {
                params.put("book_name", readBookInfo.getBookName());
                params.put("book_type", ReaderStatUtils.getBookTypeName(readBookInfo));

                final Map<String, String> spmParams = ReaderStatUtils.buildStatParams(readBookInfo);
                params.putAll(spmParams);
            }
            if (reportParams != null) {
                params.putAll(reportParams);
            }
            final EventService eventService = ServiceLocator.getService(EventService.class);
            eventService.trackClick("page_read", "page_read", eventId, params);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 阅读页面  书籍事件点击
     *
     * @param readBookInfo 当前阅读书籍
     * @param eventId      事件名
     */
    public static void reportBookEventClick(ReadBookInfo readBookInfo, String eventId) {
        // A null book drops the click before anything is built.
        if (readBookInfo == null) {
            return;
        }
        final String bookId = readBookInfo.getBookId();
        final HashMap<String, String> params = createBaseParams();
        // The same book id is sent twice, under book_id and under file_id.
        params.put("book_id", bookId);
        params.put("file_id", bookId);
        // The book name is sent under title, not under book_name as in the read-event methods.
        params.put("title", readBookInfo.getBookName());
        final Map<String, String> spmParams = ReaderStatUtils.buildStatParams(readBookInfo);
        params.putAll(spmParams);

        final EventService eventService = ServiceLocator.getService(EventService.class);
        eventService.trackClick("page_read", "page_read", eventId, params);
    }


    /**
     * 阅读页面   通用事件上报
     */
    public static void reportDownloadEvent(ReadBookInfo readBookInfo, String eventId, Map<String, String> reportParams) {
        // The null check sits outside the try, so a null book returns before any work; failures
        // after it are swallowed.
        if (readBookInfo == null) {
            return;
        }
        try {
            final HashMap<String, String> params = createBaseParams();
            //封装 基础参数
            params.put("book_name", readBookInfo.getBookName());
            params.put("book_type", ReaderStatUtils.getBookTypeName(readBookInfo));

            final Map<String, String> spmParams = ReaderStatUtils.buildStatParams(readBookInfo);
            params.putAll(spmParams);
            if (reportParams != null) {
                params.putAll(reportParams);
            }
            final EventService eventService = ServiceLocator.getService(EventService.class);
            // Sent as a plain trackEvent, with caller entries taking priority as in
            // reportReadEventExpose.
            eventService.trackEvent("page_read", "page_read", eventId, params);
        } catch (Throwable ignored) {
        }

    }


    /**
     * 基础参数
     */
    private static HashMap<String, String> createBaseParams() {
        // A new map on every call, so each caller may add or overwrite keys without affecting
        // other reports.
        final HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "kknovel");
        params.put("ev_sub", "kknovel_reader");
        // The user id is read from AccountManagerApi on each call; sq_user_id is left out when the
        // id is empty, giving a map with only the two fixed keys.
        final String uid = ServiceLocator.getApi(AccountManagerApi.class)
                .getUserId();
        if (!TextUtils.isEmpty(uid)) {
            params.put("sq_user_id", uid);
        }
        return params;
    }

}
