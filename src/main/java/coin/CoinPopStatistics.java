/*
 * Sends click and exposure analytics events for coin popups and a coin card on the bookshelf,
 * store and user-center pages. Each public method reads the current login state, records it under
 * "login_type" in a fresh argument map, builds an event with buildStatEvent and passes it to the
 * page service's trackClick or trackExpose. buildStatEvent carries the statistic fields in a
 * NovelShareInfo by reusing its share fields as slots, so the receiving tracker must read them
 * back from those same fields. The methods share no state and can be called in any order.
 */
package coin;

import com.uc.application.novel.adapter.NovelSDKEngine;

import java.util.HashMap;
import java.util.Map;

import auth.sms.NovelShareInfo;

public class CoinPopStatistics {
    /**
     * Maps page name to book id, event name to book title, spm to chapter title, module to chapter
     * id, and action to cover URL, and stamps the author with the fixed "kknovel" value. A null
     * map is replaced by an empty HashMap so the extras are never null.
     */
    private static NovelShareInfo buildStatEvent(String pageName, String eventName, String spm, String module, String action, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId(pageName);
        builder.setBookTitle(eventName);
        builder.setChapterTitle(spm);
        builder.setChapterId(module);
        builder.setCoverUrl(action);
        builder.setExtras(map);
        builder.setAuthor("kknovel");
        return new NovelShareInfo(builder);
    }

    public static void sendShelfCoinPopClick() {
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();
        HashMap<String, String> args = new HashMap<>();
        // The value is "0" when the session is logged in and "1" when it is not; every method in
        // this class uses the same mapping.
        args.put("login_type", isLogin ? "0" : "1");
        NovelSDKEngine.getInstance().getPageService().trackClick(buildStatEvent("page_kknovel_shelf", "coin_pop_click", "page_kknovel_shelf", "coin_pop", "click", args));
    }

    public static void sendShelfCoinPopExpose() {
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();
        HashMap<String, String> args = new HashMap<>();
        args.put("login_type", isLogin ? "0" : "1");
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildStatEvent("page_kknovel_shelf", "shelf_coin_pop_expose", "page_kknovel_shelf", "coin_pop", "expose", args));
    }

    public static void sendStoreCoinPopClick() {
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();
        HashMap<String, String> args = new HashMap<>();
        args.put("login_type", isLogin ? "0" : "1");
        // Store events send the numeric string "13130941" as spm, while shelf events reuse the
        // page name as spm. The store page name is spelled with a capital "P", and it is sent
        // exactly as written.
        NovelSDKEngine.getInstance().getPageService().trackClick(buildStatEvent("Page_kknovel_store", "page_kknovel_store_coin_pop_click", "13130941", "coin_pop", "click", args));
    }

    public static void sendStoreCoinPopExpose() {
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();
        HashMap<String, String> args = new HashMap<>();
        args.put("login_type", isLogin ? "0" : "1");
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildStatEvent("Page_kknovel_store", "store_coin_pop_expose", "13130941", "coin_pop", "expose", args));
    }

    public static void sendStoreCoinCardClick() {
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();
        HashMap<String, String> args = new HashMap<>();
        args.put("login_type", isLogin ? "0" : "1");
        NovelSDKEngine.getInstance().getPageService().trackClick(buildStatEvent("Page_kknovel_store", "page_kknovel_store_coin_card_click", "13130941", "coin_card", "click", args));
    }

    public static void sendStoreCoinCardExpose() {
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();
        HashMap<String, String> args = new HashMap<>();
        args.put("login_type", isLogin ? "0" : "1");
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildStatEvent("Page_kknovel_store", "store_coin_card_expose", "13130941", "coin_card", "expose", args));
    }

    public static void sendCenterCoinPopClick() {
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();
        HashMap<String, String> args = new HashMap<>();
        args.put("login_type", isLogin ? "0" : "1");
        // User-center events use the generic "page_render" page with a dedicated spm and a
        // "center_coin_pop" module, rather than the "coin_pop" module used on the shelf and store
        // pages.
        NovelSDKEngine.getInstance().getPageService().trackClick(buildStatEvent("page_render", "center_coin_pop_click", "page_render_sq_base_user_center", "center_coin_pop", "click", args));
    }

    public static void sendCenterCoinPopExpose() {
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();
        HashMap<String, String> args = new HashMap<>();
        args.put("login_type", isLogin ? "0" : "1");
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildStatEvent("page_render", "center_coin_pop_expose", "page_render_sq_base_user_center", "center_coin_pop", "expose", args));
    }
}
