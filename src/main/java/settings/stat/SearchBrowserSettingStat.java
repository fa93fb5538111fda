/*
 * Declares the statistics events of the search and browsing settings page. Each is built by
 * ofWithArg from one shared page name, an event name, a concat3 value with a shared first part,
 * and the argument "setting". Most event names are "set-" followed by the last concat3 part when
 * the middle part is "set". Static fields and the trailing static block run in the order they are
 * written, when the class first initializes.
 */
package settings.stat;

import static app.camera.contract.StatEvent.ofWithArg;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

/**
 * Two events do not follow the usual naming. homepageSearchQuery has no "set-" prefix and uses the
 * parts "homepage" and "search_query". webDocumentTips puts "set-" before its "web" and
 * "document_tips" parts joined together.
 */
public class SearchBrowserSettingStat {
    // 历史记录
    public static final StatEvent searchHistory = ofWithArg("Page_set_search_browser", "set-search_history",
            concat3("28525922", "set", "search_history"), "setting");
    // AI推荐
    public static final StatEvent searchAiRecommend = ofWithArg("Page_set_search_browser", "set-search_ai_recommend",
            concat3("28525922", "set", "search_ai_recommend"), "setting");
    // 首页搜索词
    public static final StatEvent homepageSearchQuery = ofWithArg("Page_set_search_browser", "homepage_search_query",
            concat3("28525922", "homepage", "search_query"), "setting");
    // 快捷搜索
    public static final StatEvent quickSearch = ofWithArg("Page_set_search_browser", "set-quick_search",
            concat3("28525922", "set", "quick_search"), "setting");
    // 用户 UA 代理
    public static final StatEvent selectUa = ofWithArg("Page_set_search_browser", "set-select_ua",
            concat3("28525922", "set", "select_ua"), "setting");
    // SGS 设置
    public static final StatEvent selectSgs = ofWithArg("Page_set_search_browser", "set-select_sgs",
            concat3("28525922", "set", "select_sgs"), "setting");
    // 搜索引擎
    public static final StatEvent searchEngine = ofWithArg("Page_set_search_browser", "set-search_engine",
            concat3("28525922", "set", "search_engine"), "setting");
    // 网页文档提示
    public static final StatEvent webDocumentTips = ofWithArg("Page_set_search_browser", "set-web_document_tips",
            concat3("28525922", "web", "document_tips"), "setting");
    /**
     * Follows the usual naming: parts "set" and "smart_paging" give the event name
     * "set-smart_paging".
     */
    public static final StatEvent smartPaging = ofWithArg("Page_set_search_browser", "set-smart_paging",
            concat3("28525922", "set", "smart_paging"), "setting");
    /**
     * Same scheme as above: parts "set" and "pic_free" pair with the event name "set-pic_free".
     */
    public static final StatEvent picFree = ofWithArg("Page_set_search_browser", "set-pic_free",
            concat3("28525922", "set", "pic_free"), "setting");
    //网页保护
    public static final StatEvent webprotect = ofWithArg("Page_set_search_browser", "set-webprotect",
            concat3("28525922", "set", "webprotect"),"setting");
    //预加载网页
    public static final StatEvent preloading = ofWithArg("Page_set_search_browser", "set-preloading",
            concat3("28525922", "set", "preloading"),"setting");

    // 搜索发现，构建后不保留引用
    static {
        // Runs last during class initialization, after every field above it, so it runs when any
        // field of this class is first read.
        ofWithArg("Page_set_search_browser", "set-search_discovery",
                concat3("28525922", "set", "search_discovery"), "setting");
    }
}
