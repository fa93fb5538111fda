/*
 * Builds page-switch stat events and sends them through StatAgent.onEvent. Each event names the
 * page left (from_page, from_page_url) and the page entered (to_page, to_page_url). The FromWindow
 * variants first read the target's page name and URL out of a WebWindow or BaseSearchWebWindow,
 * then pass them on. reportNavigation and reportLink fill to_page the same way and choose between
 * a home page and a web page event by the URL left; they differ in the event ids they send.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStat;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.camera.contract.PageInfo;
import util.StringUtils2;

import java.util.HashMap;

public class PageSwitchStat {

    public static void reportNavigationFromWindow(PageInfo currentPageInfo, String currentUrl, AbsWindow window) {
        String pageName = null;
        String keyword = null;
        // A window of any other type, or null, leaves both values null, which reportNavigation
        // turns into an empty to_page.
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            pageName = webWindow.getCurUtPage().getPageName();
            keyword = webWindow.getUrl();
        } else if (window instanceof BaseSearchWebWindow) {
            BaseSearchWebWindow baseSearchWebWindow = (BaseSearchWebWindow) window;
            pageName = baseSearchWebWindow.getCurUtPage().getPageName();
            keyword = baseSearchWebWindow.getUrl();
        }
        reportNavigation(currentPageInfo, currentUrl, pageName, keyword);
    }

    public static void reportNavigation(PageInfo currentPageInfo, String currentUrl, String pageName, String keyword) {
        // Without the page left there is nothing to report, so no event is sent.
        if (currentPageInfo == null) {
            return;
        }

        HashMap<String, String> args = new HashMap<>();
        args.put("from_page",currentPageInfo.getPageName());
        args.put("from_page_url",currentUrl);
        // A non-empty pageName always wins over the URL; e.g. pageName null and keyword
        // "ext:lp:home" gives to_page set to HomePageStat.HOME_PAGE's stat name, and any other
        // non-empty URL gives the web page's stat name.
        if (StringUtils2.isNotEmpty(pageName)) {
            args.put("to_page", pageName);
        } else if (TextUtils.isEmpty(keyword)) {
            args.put("to_page", "");
        } else if("ext:lp:home".equals(keyword)){
            args.put("to_page", HomePageStat.HOME_PAGE.getStatPageName());
        }  else {
            args.put("to_page", WebWindowConstants.WEB_PAGE.getStatPageName());
        }
        // Stored as given, so a null URL is put as a null value.
        args.put("to_page_url", keyword);
        // The event is picked by the page left: the home page URL or no URL at all counts as the
        // home page, anything else as a web page.
        if ("ext:lp:home".equals(currentUrl) || TextUtils.isEmpty(currentUrl)) {
            StatAgent.onEvent(HomePageStat.HOME_PAGE_NAVIGATION, args);
        } else {
            StatAgent.onEvent(WebWindowConstants.WEB_PAGE_NAVIGATION, args);
        }
    }

    /**
     * Same window-type lookup as reportNavigationFromWindow, feeding reportLink instead.
     */
    public static void reportLinkFromWindow(PageInfo currentPageInfo, String currentUrl, AbsWindow window) {
        String pageName = null;
        String keyword = null;
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            pageName = webWindow.getCurUtPage().getPageName();
            keyword = webWindow.getUrl();
        } else if (window instanceof BaseSearchWebWindow) {
            BaseSearchWebWindow baseSearchWebWindow = (BaseSearchWebWindow) window;
            pageName = baseSearchWebWindow.getCurUtPage().getPageName();
            keyword = baseSearchWebWindow.getUrl();
        }
        reportLink(currentPageInfo, currentUrl, pageName, keyword);
    }

    /**
     * Same to_page mapping and event choice as reportNavigation, but the events sent are HOME_PAGE
     * or WEB_PAGE instead of the navigation ids.
     */
    public static void reportLink(PageInfo currentPageInfo, String currentUrl, String pageName, String keyword) {
        HashMap<String, String> args = new HashMap<>();
        args.put("from_page", currentPageInfo.getPageName());
        args.put("from_page_url", currentUrl);
        if (StringUtils2.isNotEmpty(pageName)) {
            args.put("to_page", pageName);
        } else if (TextUtils.isEmpty(keyword)) {
            args.put("to_page", "");
        } else if("ext:lp:home".equals(keyword)){
            args.put("to_page", HomePageStat.HOME_PAGE.getStatPageName());
        }  else {
            args.put("to_page", WebWindowConstants.WEB_PAGE.getStatPageName());
        }
        args.put("to_page_url", keyword);
        if ("ext:lp:home".equals(currentUrl) || TextUtils.isEmpty(currentUrl)) {
            StatAgent.onEvent(HomePageStat.HOME_PAGE, args);
        } else {
            StatAgent.onEvent( WebWindowConstants.WEB_PAGE, args);
        }
    }
}
