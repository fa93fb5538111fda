/*
 * Builds reader-page analytics events and sends them to the EventService found through
 * ServiceLocator, as clicks, exposures, generic events or full events. Each report method first
 * gathers the common fields from buildBaseParams. It puts them either into a new map or into the
 * map the caller passes in, and then adds event-specific fields. Those fields come from its
 * arguments, the ReaderHost and its DalmeRia reader, the session service or ReaderStatUtils. The
 * class holds no state of its own: user and session values are read again on every call, and
 * PAGE_NAME is the only shared constant. Many optional fields are added only when non-empty, so
 * missing data appears as an absent key rather than an empty value.
 */
package novel.reader.track;

import android.text.TextUtils;
import android.util.Log;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.readerbusiness.opera.trial.QuarkReadPageAdInsertEntry;
import com.uc.application.novel.readerbusiness.opera.trial.VipTrialData;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;

import locator.ServiceLocator;

import readerhost.ReaderHost;

/**
 * 阅读页埋点跟踪类
 * 负责阅读页相关的埋点事件上报
 * 主要跟踪阅读页的浏览、菜单、工具栏、广告等用户操作事件
 */
public class ReadPageTracker {

    /**
     * Used by reportBookEvent, the bubble-tool methods, the three WithBook/BookInfo methods and as
     * spmB in addSpmParams; the other methods write the same "page_read" text literally, so
     * changing this constant moves only the events that use it.
     */
    private static final String PAGE_NAME = "page_read";
    
    // 打点公共参数
    private static HashMap<String, String> buildBaseParams() {
        // A new map is built on every call, so callers can add or overwrite keys freely without
        // affecting any other event.
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct","kknovel");//事件所属模块ID
        params.put("ev_sub","kknovel_reader");//关联子业务：阅读页
        // The user id is looked up at the moment of the event, so it reflects whichever account is
        // signed in when the report fires, not when the reader opened.
        String uid = ServiceLocator.find(AccountManagerApi.class).getUserId();
        // An empty or null id leaves sq_user_id out of the map entirely rather than sending an
        // empty value.
        if (!TextUtils.isEmpty(uid)) {
            params.put("sq_user_id",uid);
        }
        return params;
    }
    
    /**
     * 上报目录下载按钮点击事件
     *
     * 数据特征：包含用户信息、会员状态、图书信息
     *
     * @param bookId 图书ID
     */
    public static void reportCatalogDownloadClick(String bookId) {
        // The VIP and login flags below are read from the session service at click time and
        // encoded as "1" or "0", so both keys are always present even when bookId is empty.
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        params.put("is_vip_user", NovelSDKEngine.getInstance().getSessionService().isVip() ? "1" : "0");
        params.put("is_login_user", NovelSDKEngine.getInstance().getSessionService().isLogin() ? "1" : "0");
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        // The page name is written literally here rather than through PAGE_NAME.
        tracker.trackClick("page_read" , "page_read", "catalog_download_entry_clk", params);
    }

    /**
     * 阅读页面点击事件上报
     *
     * 数据特征：包含图书ID、书籍类型、章节ID、内容等参数
     *
     * @param host      阅读器宿主
     * @param content   点击内容描述
     * @param eventName 事件名称
     */
    public static void reportReaderPageClick(ReaderHost host, String content, String eventName) {
        // Only host is null-checked; host.getDalmeRia() must return a non-null reader.
        if (host == null) {
            return;
        }
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();

        // The reader supplies both the optional book info and the current chapter; book fields are
        // skipped when getBookInfo returns null, and the event is still sent.
        DalmeRia reader = host.getDalmeRia();
        ReadBookInfo bookInfo = reader.getBookInfo();
        if (bookInfo != null) {
            params.put("book_id", bookInfo.getBookId());
            params.put("book_type", ReaderStatUtils.getBookTypeName(bookInfo));
            // The stat params are merged after book_id and book_type, so if ReaderStatUtils
            // returns either of those keys its value replaces the one put just above.
            params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
        }
        ChapterInfo chapterInfo = reader.getCurrentChapter();
        // chapter_id is added only when a chapter is open and its id is non-empty; otherwise the
        // event is sent without it.
        if (chapterInfo != null && !TextUtils.isEmpty(chapterInfo.getChapterId())) {
            params.put("chapter_id", chapterInfo.getChapterId());
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        // Unlike the other host-based reports, the event name comes from the caller, so one method
        // serves several reader-page click events.
        tracker.trackClick("page_read", "page_read", eventName, params);
    }

    /**
     * 上报长按菜单反馈点击事件
     *
     * @param host    阅读器宿主
     * @param content 反馈内容
     */
    public static void reportLongPressFeedbackClick(ReaderHost host, String content) {
        if (host == null) {
            return;
        }
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        DalmeRia reader = host.getDalmeRia();
        // The book id comes straight from the reader here, not from getBookInfo, and no book_type
        // or stat params are added, unlike reportReaderPageClick.
        if (!TextUtils.isEmpty(reader.getBookId())) {
            params.put("book_id", reader.getBookId());
        }
        ChapterInfo chapterInfo = reader.getCurrentChapter();
        if (chapterInfo != null && !TextUtils.isEmpty(chapterInfo.getChapterId())) {
            params.put("chapter_id", chapterInfo.getChapterId());
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        tracker.trackClick("page_read", "page_read", "page_read_long_press_cl_feedback", params);
    }

    /**
     * Sends the same book and chapter fields as the long-press feedback report, but carries no
     * content and uses its own fixed event name.
     */
    public static void reportMoreJubaoClick(ReaderHost readerHost) {
        if (readerHost == null) {
            return;
        }
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        DalmeRia reader = readerHost.getDalmeRia();
        if (!TextUtils.isEmpty(reader.getBookId())) {
            params.put("book_id", reader.getBookId());
        }
        ChapterInfo chapterInfo = reader.getCurrentChapter();
        if (chapterInfo != null && !TextUtils.isEmpty(chapterInfo.getChapterId())) {
            params.put("chapter_id", chapterInfo.getChapterId());
        }
        tracker.trackClick("page_read", "page_read", "page_read_more_jubao_clk", params);
    }

    /**
     * Builds exactly the same four optional fields as reportJubaoPopupTypeClick; the two differ
     * only in event name, so a field change usually belongs in both.
     */
    public static void reportJubaoPopupSubmitClick(String bookId, String chapterId, String typeId, String reason) {
        HashMap<String, String> params = buildBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        if (!TextUtils.isEmpty(chapterId)) {
            params.put("chapter_id", chapterId);
        }
        if (!TextUtils.isEmpty(typeId)) {
            params.put("type_id", typeId);
        }
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        ServiceLocator.get(EventService.class).trackClick("page_read", "page_read", "page_read_jubao_popup_submit_clk", params);
    }

    /**
     * Each of the four fields is added only when non-empty, so a type click with no reason yet
     * simply omits the reason key.
     */
    public static void reportJubaoPopupTypeClick(String bookId, String chapterId, String typeId, String reason) {
        HashMap<String, String> params = buildBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        if (!TextUtils.isEmpty(chapterId)) {
            params.put("chapter_id", chapterId);
        }
        if (!TextUtils.isEmpty(typeId)) {
            params.put("type_id", typeId);
        }
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        ServiceLocator.get(EventService.class).trackClick("page_read", "page_read", "page_read_jubao_popup_type_clk", params);
    }

    /**
     * Reports under a different page name from the page_read events, so it lands on a separate
     * page in the analytics data.
     */
    public static void reportFlyleafDetailClick(String bookId) {
        HashMap<String, String> params = buildBaseParams();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        ServiceLocator.get(EventService.class).trackClick("Page_kknovel_reader", "Page_kknovel_reader", "flyleaf_detail_clk", params);
    }

    /**
     * Any missing input drops the event silently: a null object, an empty source book id or empty
     * text each return before a map is built, so a partial event is never sent.
     */
    public static void reportVipEntryClick(QuavaNex quavaNex, String text){
        if(quavaNex == null){
            return;
        }
        String bookId = quavaNex.getSourceBookId();
        if(TextUtils.isEmpty(bookId)){
            return;
        }
        if(TextUtils.isEmpty(text)){
            return;
        }
        HashMap<String, String> params = buildBaseParams();
        params.put("book_id", bookId);
        params.put("text", text);
        ServiceLocator.get(EventService.class).trackClick("page_read", "page_read", "top_menu_vip_entry_clk" , params);
    }

    /**
     * Uses the same three early returns as reportVipEntryClick, so a click is recorded only in
     * cases where an exposure could also have been.
     */
    public static void reportVipEntryExpose(QuavaNex quavaNex, String text){
        if(quavaNex == null){
            return;
        }
        String bookId = quavaNex.getSourceBookId();
        if(TextUtils.isEmpty(bookId)){
            return;
        }
        if(TextUtils.isEmpty(text)){
            return;
        }
        HashMap<String, String> params = buildBaseParams();
        params.put("book_id", bookId);
        params.put("text", text);
        ServiceLocator.get(EventService.class).trackExpose("page_read", "page_read", "top_menu_vip_entry_expose" , params);
    }

    /**
     * An absent url is sent as an empty string, so the url key is always present, unlike the
     * optional book_id keys elsewhere.
     */
    public static void reportBottomPromotionClick(String url){
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        params.put("url", TextUtils.isEmpty(url) ? "" : url);
        // The spm value is a fixed string; the expose report below uses the same string with a
        // different final segment.
        params.put("spm", "a2s0k.page_read.ad_bottom_promotional_spot.clk");
        tracker.trackClick("page_read", "page_read", "ad_bottom_promotional_spot_clk", params);
    }

    /**
     * Carries only the base fields and the fixed spm value, with no book or url data.
     */
    public static void reportBottomPromotionExpose(){
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        params.put("spm", "a2s0k.page_read.ad_bottom_promotional_spot.expo");
        tracker.trackExpose("page_read", "page_read", "ad_bottom_promotional_spot_expo", params);
    }

    /**
     * act_id is added only when both the trial data and its price info are non-null; concatenating
     * with "" turns the id into text, for example 12 becomes "12".
     */
    public static void reportExperienceVipCardExpose(String bookId,  VipTrialData vipTrialData){
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        if(!TextUtils.isEmpty(bookId)){
            params.put("book_id", bookId);
        }
        if(vipTrialData != null){
            if(vipTrialData.getVipPriceInfo() != null){
                params.put("act_id", vipTrialData.getVipPriceInfo().getId() + "");
            }
        }
        tracker.trackExpose("page_read", "page_read", "experience_vip_card_expose" , params);
    }

    /**
     * Builds the same fields as the exposure report above, so the click and expose events for the
     * card can be matched by book_id and act_id.
     */
    public static void reportExperienceVipCardClick(String bookId,  VipTrialData vipTrialData){
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        if(!TextUtils.isEmpty(bookId)){
            params.put("book_id", bookId);
        }
        if(vipTrialData != null){
            if(vipTrialData.getVipPriceInfo() != null){
                params.put("act_id", vipTrialData.getVipPriceInfo().getId() + "");
            }
        }
        tracker.trackClick("page_read", "page_read", "experience_vip_card_clk" , params);
    }

    /**
     * game_id is added whenever buttonItem is non-null, whatever the id value; the concatenation
     * sends it as text, so a value of 0 is sent as "0" rather than omitted.
     */
    public static void reportBottomRewardVideoExpose(String bookId, QuarkReadPageAdInsertEntry.ButtonItem buttonItem) {
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        if(!TextUtils.isEmpty(bookId)){
            params.put("book_id", bookId);
        }
        if (buttonItem != null) {
             params.put("game_id", buttonItem.getActGameId() + "");
        }
        tracker.trackExpose("page_read", "page_read", "page_read_ad_bottom_reward_video_expo" , params);
    }

    /**
     * Same fields as the exposure report, sent as a click under its own event name.
     */
    public static void reportBottomRewardVideoClick(String bookId, QuarkReadPageAdInsertEntry.ButtonItem buttonItem) {
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        if(!TextUtils.isEmpty(bookId)){
            params.put("book_id", bookId);
        }
        if (buttonItem != null) {
            params.put("game_id", buttonItem.getActGameId() + "");
        }
        tracker.trackClick("page_read", "page_read", "ad_bottom_reward_video_clk" , params);
    }

    /**
     * Works on the caller's map in place: the base fields are merged into it, so the caller sees
     * them afterwards, and a null map sends nothing.
     */
    public static void reportAdFreeExpiredWndIgnoreClick(Map<String,String> params) {
        if (params == null) {
            return;
        }
        // Base fields are merged last, so any caller key with the same name, such as ev_sub, is
        // overwritten by the base value.
        params.putAll(buildBaseParams());
        ServiceLocator.get(EventService.class).trackClick("page_read", "page_read", "ad_free_benefit_expired_wnd_ignore_clk",params);
    }

    /**
     * Each ad-free window report from here down follows the same pattern: null map means no event,
     * base fields overwrite caller keys, then one fixed event name is sent.
     */
    public static void reportAdFreeExpiredWndExpose(Map<String,String> params) {
        if (params == null) {
            return;
        }
        params.putAll(buildBaseParams());
        ServiceLocator.get(EventService.class).trackExpose("page_read", "page_read", "ad_free_benefit_expired_wnd_expose",params);
    }

    public static void reportAdFreeGetWndIgnoreClick(Map<String,String> params) {
        if (params == null) {
            return;
        }
        params.putAll(buildBaseParams());
        ServiceLocator.get(EventService.class).trackClick("page_read", "page_read", "ad_free_benefit_get_wnd_ignore_clk",params);
    }

    public static void reportAdFreeGetWndStartClick(Map<String,String> params) {
        if (params == null) {
            return;
        }
        params.putAll(buildBaseParams());
        ServiceLocator.get(EventService.class).trackClick("page_read", "page_read", "ad_free_benefit_get_wnd_start_clk",params);
    }

    public static void reportAdFreeGetWndExpose(Map<String,String> params) {
        if (params == null) {
            return;
        }
        params.putAll(buildBaseParams());
        ServiceLocator.get(EventService.class).trackExpose("page_read", "page_read", "ad_free_benefit_get_wnd_expose",params);
    }

    public static void reportAdFreeExpiredOpenVipClick(Map<String,String> params) {
        if (params == null) {
            return;
        }
        params.putAll(buildBaseParams());
        ServiceLocator.get(EventService.class).trackClick("page_read", "page_read", "ad_free_benefit_expired_wnd_open_vip_clk",params);
    }

    /**
     * Follows the same caller-map pattern as the ad-free reports, but under a different page name
     * from page_read.
     */
    public static void reportGoldCoinWndClick(Map<String,String> params) {
        if (params == null) {
            return;
        }
        params.putAll(buildBaseParams());
        ServiceLocator.get(EventService.class).trackClick("Page_kknovel_reader", "Page_kknovel_reader", "gold_coin_wnd_clk",params);
    }

    /**
     * The base map is passed straight to the tracker because this event carries no book data.
     */
    public static void reportMenuBookShelfClick() {
        ServiceLocator.get(EventService.class).trackClick("page_read", "page_read", "page_read_menu_cl_book_shelf", buildBaseParams());
    }

    public static void reportListenEntryClick(String bookId) {
        HashMap<String, String> params = buildBaseParams();
        // book_id is stored without an empty check, so a null or empty id is sent as given;
        // HashMap accepts a null value.
        params.put("book_id", bookId);
        ServiceLocator.get(EventService.class).trackClick("page_read", "page_read", "top_menu_listen_entry_clk", params);
    }

    /**
     * 带SPM信息的页面事件上报
     *
     * 页面名称、事件名称为空或参数Map为null时不上报
     *
     * @param pageName  页面名称
     * @param eventName 事件名称
     * @param params    事件参数Map
     */
    public static void reportPageEventWithSpm(String pageName,String eventName,Map<String,String> params) {
        // All three checks must pass; an empty page or event name, or a null map, returns without
        // sending and without changing the map.
        if (TextUtils.isEmpty(pageName)||
            TextUtils.isEmpty(eventName)||
            params == null) {
            return;
        }
        // As with the other caller-map reports, the base fields are written into the caller's map
        // and replace caller keys of the same name.
        params.putAll(buildBaseParams());
        // The page and event names pass through from the caller, while the numeric and string
        // arguments are fixed values that differ from those in reportEnterPage.
        ServiceLocator.get(EventService.class).trackFull(pageName,2904, "a2s0k", "13130988", "0" ,"0",eventName,params);
    }

    public static void reportSearchEntryClick(ReadBookInfo bookInfo) {
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        // There is no null check on bookInfo here, so how a null book is handled depends on
        // ReaderStatUtils.buildStatParams.
        params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
        tracker.trackClick("page_read", "page_read", "top_menu_search_entry_clk" , params);
    }

    /**
     * Same fields as reportSearchEntryClick; the stat params from ReaderStatUtils are the only
     * book data sent.
     */
    public static void reportSearchEntryExpose(ReadBookInfo bookInfo) {
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
        tracker.trackExpose("page_read", "page_read", "top_menu_search_entry_expose" , params);
    }

    /**
     * 上报进入阅读页面事件
     *
     * 数据特征：包含图书参数和第三方应用打开标识
     *
     * @param bookInfo     图书信息对象
     * @param readerHost   阅读器宿主对象
     */
    public static void reportEnterPage(ReadBookInfo bookInfo ,ReaderHost readerHost) {
        // Book stat params are merged only when bookInfo is non-null, so entering without a book
        // sends just the base fields and possibly is_third_app.
        HashMap<String, String> params = buildBaseParams();
        if(bookInfo!=null){
            params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
        }
        // is_third_app needs both the host and its config; when either is missing the key is left
        // out rather than sent as "0".
        if(readerHost!=null&&readerHost.getConfig() != null){
            params.put("is_third_app", readerHost.getConfig().isThirdPartyOpen() ? "1" : "0");
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
        }

        // Sent through trackFull with fixed arguments, unlike the trackClick and trackExpose calls
        // used by most reports here.
        ServiceLocator.get(EventService.class).trackFull("page_read",2903, "a2s0k", "page_read", "0" ,"0","page_read_enter",params);

    }

    /**
     * 上报顶部菜单展示事件
     *
     * 数据特征：包含基础参数
     */
    public static void reportTopMenuExpose() {
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();

        // Carries only the base fields; no book or chapter data is attached to the top menu
        // exposure.
        tracker.trackExpose("page_read", "page_read", "top_menu_expose", params);
    }

    /**
     * 上报阅读页空白信息流广告展示事件
     *
     * 数据特征：包含基础参数
     */
    public static void reportBlankFeedAdExpose() {
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();

        // Like the top menu exposure, only the base fields are sent.
        tracker.trackExpose("page_read", "page_read", "page_read_blank_feed_ad_exp", params);
    }

    /**
     * 上报在线下载字体事件
     */
    public static void reportFontSizeOnlineDownload() {
        // Sent through trackEvent, the generic event call, rather than as a click or exposure.
        ServiceLocator.get(EventService.class).trackEvent("page_read", "page_read", "page_read_fontsize_online_download", buildBaseParams());
    }

    /**
     * 上报加入书架成功事件
     * 
     * 数据特征：包含绑定来源、图书类型、图书ID、第三方应用信息等
     * 
     * @param quavaNex NovelBook对象
     * @param readerHost 阅读器宿主
     */
    public static void reportAddShelfSuccess(QuavaNex quavaNex, ReaderHost readerHost) {
        // A null book returns before anything is built, so no add-to-shelf success is recorded
        // without a book.
        if (quavaNex == null) {
            return;
        }

        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        params.put("bind_source", "page_read");
        // book_type is fixed to "banquan" for every book instead of coming from
        // ReaderStatUtils.getBookTypeName.
        params.put("book_type", "banquan");
        // The source book id is stored without an empty check, so an empty id is still sent.
        params.put("book_id", quavaNex.getSourceBookId());

        // 添加第三方应用相关信息
        if (readerHost != null && readerHost.getConfig() != null) {
            params.put("is_third_app", readerHost.getConfig().isThirdPartyOpen() ? "1" : "0");
        }

        // Reported under page_virtual rather than page_read, as a generic event.
        tracker.trackEvent("page_virtual", "page_virtual", "add_shelf_success", params);
    }

    /**
     * 上报加入书架气泡点击事件
     * 
     * 数据特征：包含图书ID、图书类型等信息
     * 
     * @param bookInfo    图书信息对象
     */
    public static void reportAddShelfBubbleClick(ReadBookInfo bookInfo) {
        // Book fields are added only when bookInfo is non-null; the stat params come last and
        // replace book_id or book_type if they carry those keys.
        HashMap<String, String> params = buildBaseParams();
        if (bookInfo != null) {
            params.put("book_id", bookInfo.getBookId());
            params.put("book_type", ReaderStatUtils.getBookTypeName(bookInfo));
            params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
        }
        ServiceLocator.get(EventService.class).trackClick("page_read", "page_read", "page_read_add_shelf_bubble_clk", params);
    }

    /**
     * 上报顶部菜单更多按钮点击事件
     *
     * 数据特征：包含基础参数
     */
    public static void reportTopMenuMoreClick() {
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        
        tracker.trackClick("page_read", "page_read", "top_menu_more_clk", params);
    }

    /**
     * 上报添加到书架按钮点击事件
     * 
     * 数据特征：包含图书ID、图书类型、第三方应用信息、来源页面等参数
     * 
     * @param bookInfo   图书信息对象
     * @param readerHost 阅读器宿主
     */
    public static void reportAddToShelfButtonClick(ReadBookInfo bookInfo, ReaderHost readerHost) {
        // The whole build-and-send sequence is inside the try, so any exception drops this event
        // and is only logged instead of reaching the caller.
        try {
            EventService tracker = ServiceLocator.get(EventService.class);
            HashMap<String, String> params = buildBaseParams();

            // 添加图书相关信息
            if (bookInfo != null) {
                params.put("book_id", bookInfo.getBookId());
                // novelid carries the same value as book_id, so both keys describe one book.
                params.put("novelid", bookInfo.getBookId());
                params.put("book_type", ReaderStatUtils.getBookTypeName(bookInfo));
                params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
                // The "-" placeholders for url and host are added only together with the book
                // fields, so they are absent when bookInfo is null.
                params.put("url", "-");
                params.put("host", "-");
                
            }

            // 添加第三方应用信息
            if (readerHost != null && readerHost.getConfig() != null) {
                params.put("is_third_app", readerHost.getConfig().isThirdPartyOpen() ? "1" : "0");
            }

            // 添加来源页面信息
            params.put("page_from", "bookshelf");
            
            // 添加SPM参数
            addSpmParams(params, "0", "0");

            tracker.trackClick("page_read", "page_read", "page_read_add2shelf_button_clk", params);
        } catch (Exception e) {
            // Only the exception text is logged; the event is not retried.
            Log.e("knovel", ""+e.toString());
        }
    }

    /**
     * 上报书籍事件通用方法
     * 
     * 数据特征：包含图书ID、文件ID、图书名称等基本信息
     * 
     * @param bookInfo  图书信息对象
     * @param eventName 事件名称
     */
    public static void reportBookEvent(ReadBookInfo bookInfo, String eventName) {

        // A null book returns silently, so no event is sent for it.
        if (bookInfo == null) {
            return;
        }
        String bookId = bookInfo.getBookId();
        HashMap<String, String> params = buildBaseParams();
        params.put("book_id", bookId);
        // file_id is filled with the book id, so book_id and file_id always carry the same value
        // here.
        params.put("file_id", bookId);
        params.put("title", bookInfo.getBookName());
        // Merged last, so stat params with the keys book_id, file_id or title would replace the
        // values put above.
        params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
        ServiceLocator.get(EventService.class).trackClick(PAGE_NAME, PAGE_NAME, eventName, params);
    }


    /**
     * 上报听书按钮点击事件
     * 
     * 数据特征：包含结果码、图书ID、图书类型等参数
     * 
     * @param result 执行结果
     * @param bookInfo 图书信息对象
     */
    public static void reportListenButtonClick(int result,ReadBookInfo bookInfo) {
        // The result code is always sent, converted to text; for example, -1 is sent as "-1".
        HashMap<String, String> params = buildBaseParams();
        params.put("result", result+"");
        if (bookInfo != null) {
            // book_type is still added when the book id is empty, as long as bookInfo itself is
            // non-null.
            if(!TextUtils.isEmpty((bookInfo.getBookId()))) {
                params.put("book_id", bookInfo.getBookId());
            }
            params.put("book_type", ReaderStatUtils.getBookTypeName(bookInfo));
        }
        ServiceLocator.get(EventService.class).trackClick("page_read", "page_read", "listen_button_clk", params);
    }

    /**
     * Reads the VIP and login flags at exposure time in the same way as reportDownloadEntryClick,
     * so the pair can be compared by user state.
     */
    public static void reportDownloadEntryExpose(String bookId){
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        params.put("is_vip_user", NovelSDKEngine.getInstance().getSessionService().isVip() ? "1" : "0");
        params.put("is_login_user", NovelSDKEngine.getInstance().getSessionService().isLogin() ? "1" : "0");
        if(!TextUtils.isEmpty(bookId)){
            params.put("book_id", bookId);
        }
        tracker.trackExpose("page_read", "page_read", "top_menu_download_entry_expose", params);
    }

    /**
     * Same fields as the download entry exposure, sent as a click.
     */
    public static void reportDownloadEntryClick(String bookId){
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        params.put("is_vip_user", NovelSDKEngine.getInstance().getSessionService().isVip() ? "1" : "0");
        params.put("is_login_user", NovelSDKEngine.getInstance().getSessionService().isLogin() ? "1" : "0");
        if(!TextUtils.isEmpty(bookId)){
            params.put("book_id", bookId);
        }
        tracker.trackClick("page_read", "page_read", "top_menu_download_entry_clk", params);
    }

    /**
     * When bookInfo is null the exposure is still sent, carrying only the base fields.
     */
    public static void reportLongPressShow(ReadBookInfo bookInfo){
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        if(bookInfo!=null){
            params.put("book_id",bookInfo.getBookId());
            params.put("book_type", ReaderStatUtils.getBookTypeName(bookInfo));
            params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
        }
        tracker.trackExpose("page_read","page_read","page_read_long_press_show",params);
    }

    /**
     * book_id is optional here, but sq_user_id is always written below.
     */
    public static void reportListenFromNowClick(String bookId){
        HashMap<String, String> params = buildBaseParams();
        if(!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        // This overwrites the sq_user_id from buildBaseParams with the session service's id, and
        // adds the key even when the base map had left it out.
        params.put("sq_user_id",NovelSDKEngine.getInstance().getSessionService().getUserId());
        ServiceLocator.get(EventService.class).trackClick("page_read", "page_read", "listen_from_now_clk",params);
    }

    /**
     * bookInfo is read without a null check, so callers must pass a non-null book.
     */
    public static void reportListenFromNowExpose(ReadBookInfo bookInfo){
        HashMap<String, String> params = buildBaseParams();
        if(!TextUtils.isEmpty(bookInfo.getBookId())) {
            params.put("book_id", bookInfo.getBookId());
        }
        params.put("book_type",ReaderStatUtils.getBookTypeName(bookInfo));
        // As in reportListenFromNowClick, the session service's user id replaces the base value.
        params.put("sq_user_id",NovelSDKEngine.getInstance().getSessionService().getUserId());
        ServiceLocator.get(EventService.class).trackExpose("page_read", "page_read", "page_read_listen_from_now_expo",params);
    }

    /**
     * Without a book, the click is still sent, carrying only the base fields.
     */
    public static void reportListenBubbleClick(ReadBookInfo bookInfo){
        HashMap<String,String> params = buildBaseParams();
        if(bookInfo!=null) {
            params.put("book_id",bookInfo.getBookId());
            params.put("book_type",ReaderStatUtils.getBookTypeName(bookInfo));
            params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
        }
        ServiceLocator.get(EventService.class).trackClick("page_read","page_read","page_read_listen_bubble_clk",params);
    }

    /**
     * Same fields as reportListenBubbleClick, so the bubble's clicks and exposures line up by
     * book.
     */
    public static void reportListenBubbleExpose(ReadBookInfo bookInfo){
        HashMap<String,String> params = buildBaseParams();
        if(bookInfo!=null) {
            params.put("book_id",bookInfo.getBookId());
            params.put("book_type",ReaderStatUtils.getBookTypeName(bookInfo));
            params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
        }
        ServiceLocator.get(EventService.class).trackExpose("page_read","page_read","page_read_listen_bubble_expo",params);
    }
    
    /**
     * 上报评论入口点击事件
     * 
     * 数据特征：包含图书ID等参数
     * 
     * @param bookId 图书ID
     */
    
    public static void reportCommentEntryClick(String bookId) {
        // Sent under a different page name from page_read, like the flyleaf and gold-coin reports.
        HashMap<String, String> params = buildBaseParams();
        if(!TextUtils.isEmpty(bookId)){
            params.put("book_id", bookId);
        }
        ServiceLocator.get(EventService.class).trackClick("Page_kknovel_reader", "Page_kknovel_reader", "tool_comment_entry_clk", params);
    }
    
    /**
     * 上报气泡工具点击事件
     * 
     * 数据特征：包含图书ID、图书类型、模块ID、SPM参数等
     * 
     * @param bookId    图书ID
     * @param bookType  图书类型
     * @param moduleId  模块ID
     */
    public static void reportBubbleToolClick(String bookId, String bookType, String moduleId) {
        // Each of the three caller values is optional; empty values are left out instead of being
        // sent as blanks.
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        
        if (!TextUtils.isEmpty(bookType)) {
            params.put("book_type", bookType);
        }
        
        if (!TextUtils.isEmpty(moduleId)) {
            params.put("module_id", moduleId);
        }
        
        // 添加SPM参数
        addSpmParams(params, "bubble_tool", "clk");
        
        // The spm keys are added after the optional fields, so spmB is page_read, spmC is
        // bubble_tool and spmD is clk.
        tracker.trackClick(PAGE_NAME, PAGE_NAME, "bubble_tool_clk", params);
    }
    
    /**
     * 上报气泡工具展示事件
     * 
     * 数据特征：包含图书ID、图书类型、模块ID、SPM参数等
     * 
     * @param bookId    图书ID
     * @param bookType  图书类型
     * @param moduleId  模块ID
     */
    public static void reportBubbleToolExpose(String bookId, String bookType, String moduleId) {
        // Mirrors reportBubbleToolClick, with expo in place of clk as the spm action.
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        
        if (!TextUtils.isEmpty(bookType)) {
            params.put("book_type", bookType);
        }
        
        if (!TextUtils.isEmpty(moduleId)) {
            params.put("module_id", moduleId);
        }
        
        // 添加SPM参数
        addSpmParams(params, "bubble_tool", "expo");
        
        tracker.trackExpose(PAGE_NAME, PAGE_NAME, "bubble_tool_expose", params);
    }
    
    /**
     * 添加SPM参数
     * 
     * @param params      参数Map
     * @param moduleName  模块名称
     * @param actionName  动作名称
     */
    public static Map<String, String> addSpmParams(Map<String, String> params, String moduleName, String actionName) {
        // Changes and returns the same map so the call can be chained; a null map is returned as
        // null with nothing written, and existing spm keys are overwritten.
        if (params != null) {
            params.put("spmB", PAGE_NAME);
            params.put("spmC", moduleName);
            params.put("spmD", actionName);
        }
        return params;
    }
    
    /**
     * 上报阅读页点击事件
     * 
     * 数据特征：包含书名、图书类型、图书参数以及附加参数
     * 
     * @param bookInfo  阅读书籍信息
     * @param eventName 事件名称
     * @param addedParams 附加参数
     */
    public static void reportPageClickWithBook(ReadBookInfo bookInfo, String eventName, Map<String ,String> addedParams) {
        // Any Throwable while building or sending is caught and dropped, so a failing book lookup
        // can never break the reader flow that reports it.
        try{
            HashMap<String, String> params = buildBaseParams();
            if(bookInfo != null){
                params.put("book_name", bookInfo.getBookName());
                params.put("book_type",ReaderStatUtils.getBookTypeName(bookInfo));
                params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
            }
            if(addedParams != null) {
                // Added params are merged last and win over base, book and stat keys; for example,
                // an added book_type replaces the one from getBookTypeName.
                params.putAll(addedParams);
            }
            ServiceLocator.get(EventService.class).trackClick(PAGE_NAME, PAGE_NAME, eventName, params);
        }catch (Throwable throwable){
        }
    }

    /**
     * 上报阅读页曝光事件
     *
     * 数据特征：包含书名、图书类型、图书参数以及附加参数
     *
     * @param bookInfo  阅读书籍信息
     * @param eventName 事件名称
     * @param addedParams 附加参数
     */
    public static void reportPageExposeWithBook(ReadBookInfo bookInfo, String eventName, Map<String ,String> addedParams) {
        // Same build order and silent catch as reportPageClickWithBook; only the tracker call
        // differs.
        try{
            HashMap<String, String> params = buildBaseParams();
            if(bookInfo != null){
                params.put("book_name", bookInfo.getBookName());
                params.put("book_type",ReaderStatUtils.getBookTypeName(bookInfo));
                params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
            }
            if(addedParams != null) {
                params.putAll(addedParams);
            }
            ServiceLocator.get(EventService.class).trackExpose(PAGE_NAME, PAGE_NAME, eventName, params);
        }catch (Throwable throwable){
        }
    }

    /**
     * 上报阅读器事件
     *
     * 数据特征：包含书名、图书类型、图书参数以及附加参数
     *
     * @param bookInfo  图书信息对象
     * @param eventName     事件名称
     * @param addedParams   附加参数
     */
    public static void reportBookInfoEvent(ReadBookInfo bookInfo, String eventName, Map<String ,String> addedParams) {
        // Unlike the two WithBook reports, a null book sends nothing at all.
        if(bookInfo == null){
            return;
        }
        try{

            HashMap<String, String> params = buildBaseParams();
            params.put("book_name", bookInfo.getBookName());
            params.put("book_type",ReaderStatUtils.getBookTypeName(bookInfo));
            params.putAll(ReaderStatUtils.buildStatParams(bookInfo));
            if(addedParams != null) {
                params.putAll(addedParams);
            }
            // Sent through trackEvent, so this is a generic event rather than a click or exposure.
            ServiceLocator.get(EventService.class).trackEvent(PAGE_NAME, PAGE_NAME, eventName, params);
        }catch (Throwable throwable){
        }
    }

    /**
     * 上报弹窗推广位点击事件
     *
     * @param url 推广位跳转的URL
     */
    public static void reportAdWndPromotionClick(String url){
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        // The url is stored as given, with no empty check, so a null url is kept as a null value
        // in the map.
        params.put("url", url);
        // The spm keys are set by hand because addSpmParams always writes PAGE_NAME as spmB, while
        // this spot reports under page_virtual.
        params.put("spmB", "page_virtual");
        params.put("spmC", "ad_wnd_promotional_spot");
        params.put("spmD", "clk");
        tracker.trackClick("page_virtual", "page_virtual", "ad_wnd_promotional_spot_clk", params);
    }

    /**
     * 上报弹窗推广位曝光事件
     */
    public static void reportAdWndPromotionExpose(){
        // Uses the same hand-set spm keys as the click report, with expo as the action.
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        params.put("spmB", "page_virtual");
        params.put("spmC", "ad_wnd_promotional_spot");
        params.put("spmD", "expo");
        tracker.trackExpose("page_virtual", "page_virtual", "ad_wnd_promotional_spot_expo", params);
    }

    /**
     * 上报下载弹窗选项点击事件
     *
     * @param bookId 图书ID
     * @param optionItem 选项内容
     */
    public static void reportDownloadWndOptionClick(String bookId,String optionItem){
        // Both fields are optional; an option click with no option text sends only the base fields
        // and book_id.
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        if(!TextUtils.isEmpty(bookId)){
            params.put("book_id",bookId);
        }
        if(!TextUtils.isEmpty(optionItem)){
            params.put("option_item",optionItem);
        }
        tracker.trackClick("page_virtual","page_virtual","download_wnd_option_clk",params);
    }

    /**
     * 上报下载弹窗曝光事件
     *
     * @param bookId 图书ID
     */
    public static void reportDownloadWndExpose(String bookId){
        // Reported under page_virtual, like the download window option click, so the two can be
        // paired by book_id.
        EventService tracker = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = buildBaseParams();
        if(!TextUtils.isEmpty(bookId)){
            params.put("book_id",bookId);
        }
        tracker.trackExpose("page_virtual","page_virtual","download_wnd_expose",params);
    }

}
