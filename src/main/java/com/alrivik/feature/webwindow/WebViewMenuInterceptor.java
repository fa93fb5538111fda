/*
 * Decides whether a web view's copy, search or translate menu click is taken over and sent to the
 * page as a script event, and whether the page has disabled the menu. Both answers come from a
 * config map copied in the constructor; the takeover is also gated by a CMS switch and the user's
 * membership.
 */
package com.alrivik.feature.webwindow;

import android.util.Log;

import androidx.annotation.UiThread;

import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.member.MemberManager2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 对 WebView 弹出菜单事件进行处理的控制器
 *
 */
public class WebViewMenuInterceptor {

    private Map<String, String> menuConfig = new HashMap<>();

    /**
     * 根据现状，参数中应只需要传 [FREE_COPY_MENU_SVIP_LIMIT]、[WEB_MENU_DISABLE] 两个配置。
     */
    public WebViewMenuInterceptor(Map<String, String> config) {
        // Entries are copied, so later changes to the caller's map have no effect; a null map
        // leaves every flag unset.
        if (config != null) menuConfig.putAll(config);
    }

    /**
     * 拦截 WebView 菜单项点击事件
     *
     * @return 是否已拦截（true：代表已拦截该事件；false：不对该事件进行拦截，请针对该事件做好自己的处理）
     */
    @UiThread
    public boolean forwardMenuClickToWebView(int webViewId, int menuId, String checkedText) {

        // 功能开关 - 总的，CMS 开关决定
        String swhm = CMSService.getInstance().getParamConfig("cms_enable_freecopy_svip_limit", "1");
        // Gates run in order, and any failing one returns false: the CMS switch, the page flag, a
        // non-SVIP user, then one of three menu IDs.
        if (!"1".equals(swhm)) {
            return false;
        }

        // 功能开关 - 针对具体的 WebView 菜单项限制，由 Web 控制
        if (!"1".equals(menuConfig.get("FREE_COPY_MENU_SVIP_LIMIT"))) {
            return false;
        }

        // 会员用户不拦截
        if (MemberManager2.isSvip()) {
            return false;
        }

        if (menuId != 40001 && menuId != 40004 && menuId != 40025) {
            return false;
        }

        // 拦截，并将事件传递给 Web 端处理达成复制等动作
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("evtName", "response-webviewmenu-click");
            eventData.put("selection", checkedText);
            // 40001 maps to copy, 40004 to search and 40025 to translate.
            String type = menuId == 40001 ? "copy" : (menuId == 40004 ? "search" : (menuId == 40025 ? "translate" : ""));
            eventData.put("type", type);
            JsSdkBridge.getInstance().sendEvent(webViewId, "QKEVT_OnReceiveMessage", eventData);
        } catch (Exception e) {
            Log.e("WebViewMenuInterceptor", "forward to webview failed", e);
        }

        // True even when building or sending the event threw, so the caller still treats the click
        // as handled.
        return true;
    }

    /**
     * 根据 Web 端控制，判断 WebView menu 是否已经被禁用
     */
    public boolean isMenuDisabled(String webapi) {
        // Depends only on WEB_MENU_DISABLE being "1" in the constructor map.
        return "1".equals(menuConfig.get("WEB_MENU_DISABLE"));
    }
}
