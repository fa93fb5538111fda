/*
 * Routes search-result messages to the window stack and to a PreRenderManager that is made when
 * first needed. Opening a search tries three sources in turn: the page rendered ahead, then the
 * prepared skeleton window, then a new window. Each window pushed is kept by weak reference, so
 * later notifications and queries reach only windows that are still alive. mPreRenderUrl is the
 * one shared marker of the page rendered ahead: prerender sets it, and commit and drop clear it.
 * The SGI queries build a JSONObject and hand it back through the message.
 */
package com.alrivik.feature.searchweb;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.sgi.PreRenderManager;
import com.alrivik.feature.searchweb.window.sgi.SGIWebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import search.params.SearchWindowParams;

/**
 * The search result windows. MSG_OPEN_SEARCH_WEB_WINDOW (a Bundle from SearchWebHelper: url,
 * baseUrl, searchText, loadFromWhere, ...) opens one, taking over the page rendered ahead for the
 * same address when there is one. A page is rendered ahead in the hidden layer on
 * MSG_PRERENDER_SEARCH_WEB_WINDOW (msg.obj the url) and shown on MSG_COMMIT_PRERENDER_SEARCH_WEB_WINDOW
 * or dropped on MSG_CANCEL_ / MSG_DESTROY_PRERENDER_SEARCH_WEB_WINDOW; MSG_PRERENDER_SGI_WEB_WINDOW
 * prepares the empty search page (skeleton) that the next search fills. The MSG_SGI_* messages
 * read and set the state of the search window on top (its page, the window behind it, its tab,
 * its search text, extra script, loading). The settings notifications are passed to every open
 * search window.
 */
public class SearchWebController extends BaseController {

    /**
     * Made on first need by preRender(). It stays null while the controller has no context or
     * window manager, and every path that needs it then does nothing.
     */
    private PreRenderManager mPreRender;
    /**
     * The url of the page rendered ahead, or null when there is none. The open, commit and cancel
     * paths compare against it.
     */
    private String mPreRenderUrl;
    /**
     * Weak references let closed windows be collected. liveWindows() prunes the cleared and
     * destroyed entries.
     */
    private final List<WeakReference<BaseSearchWebWindow>> mWindows = new ArrayList<>();
    /**
     * The stack count from the last positive stack-count notification, starting at 1. It is given
     * to each window pushed and reported in the tab query.
     */
    private int mWindowCount = 1;

    @Override
    public void onMessage(int what, Message msg) {
        Object obj = msg == null ? null : msg.obj;
        if (what == MessageDef.MSG_OPEN_SEARCH_WEB_WINDOW) {
            if (obj instanceof Bundle) {
                open((Bundle) obj);
            }
        } else if (what == MessageDef.MSG_PRERENDER_SEARCH_WEB_WINDOW) {
            if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
                prerender((String) obj);
            }
        } else if (what == MessageDef.MSG_COMMIT_PRERENDER_SEARCH_WEB_WINDOW) {
            // Without a url string, mPreRenderUrl is passed, so it matches whatever page is
            // rendered ahead. When that is null too, commitPrerender returns false and nothing is
            // shown.
            commitPrerender(obj instanceof String ? (String) obj : mPreRenderUrl);
        } else if (what == MessageDef.MSG_CANCEL_PRERENDER_SEARCH_WEB_WINDOW) {
            // A cancel with another url leaves the current page rendered ahead alone. A cancel
            // whose obj is not a string drops it anyway.
            if (!(obj instanceof String) || TextUtils.equals((String) obj, mPreRenderUrl)) {
                dropPrerender();
            }
        } else if (what == MessageDef.MSG_DESTROY_PRERENDER_SEARCH_WEB_WINDOW) {
            // Unlike cancel, this also destroys the skeleton, but only if the manager already
            // exists, so none is made just to be destroyed.
            dropPrerender();
            if (mPreRender != null) {
                mPreRender.destroySkeleton();
            }
        } else if (what == MessageDef.MSG_PRERENDER_SGI_WEB_WINDOW) {
            PreRenderManager manager = preRender();
            if (manager != null) {
                manager.prepareSkeleton(obj instanceof String ? (String) obj : null);
            }
        } else if (what == MessageDef.MSG_POP_VIEW_DO_UNFOLD_ANIMATION) {
            BaseSearchWebWindow window = topWindow();
            if (window != null) {
                window.refreshAddressBar();
            }
        } else {
            // All other messages go to the SGI handler, which ignores the ones it does not know.
            handleSgiMessage(what, msg);
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        Object obj = msg == null ? null : msg.obj;
        // The count is stored before the loop, so every live window gets the same value. A zero or
        // negative arg1 keeps the old count.
        if (what == NotificationDef.MSG_ON_WINDOW_STACK_COUNT_CHANGE && msg != null && msg.arg1 > 0) {
            mWindowCount = msg.arg1;
        }
        for (BaseSearchWebWindow window : liveWindows()) {
            if (what == NotificationDef.N_THEME_CHANGE) {
                window.onThemeChanged();
            } else if (what == NotificationDef.N_INCOGNITO_MODE_CHANGED) {
                // The mode comes from a Boolean obj when there is one, else from arg1 equal to 1.
                // A null message means off.
                boolean incognito = obj instanceof Boolean ? (Boolean) obj : msg != null && msg.arg1 == 1;
                window.onIncognitoModeChanged(incognito);
            } else if (what == NotificationDef.N_ON_RESET_TOOLBAR_STYLE) {
                window.refreshAddressBar();
            } else if (what == NotificationDef.N_ON_RESET_HOME_INDICATOR) {
                window.refreshGestureEnabled();
            } else if (what == NotificationDef.WEBVIEW_CLOSE_BRADAVAN) {
                window.closeFloatPanel();
            } else if (what == NotificationDef.MSG_ON_WINDOW_STACK_COUNT_CHANGE) {
                window.setWindowCount(mWindowCount);
            } else if (what == NotificationDef.N_ON_RECEICE_T2) {
                // The page's first render time arrived; the address bar shows the final state.
                window.refreshAddressBar();
            }
        }
    }

    // ---- windows ----

    private PreRenderManager preRender() {
        if (mPreRender == null && getContext() != null && getWindowManager() != null) {
            mPreRender = new PreRenderManager(getContext(), getWindowManager());
        }
        return mPreRender;
    }

    private void open(Bundle bundle) {
        WindowManager2 wm = getWindowManager();
        PreRenderManager manager = preRender();
        if (wm == null || manager == null) {
            return;
        }
        SearchWindowParams params = SearchWindowParams.fromBundle(bundle);
        String url = bundle.getString("url");
        String baseUrl = bundle.getString("baseUrl");
        String searchText = bundle.getString("searchText");
        int loadFromWhere = bundle.getInt("loadFromWhere", WebWindowParams.LOAD_FROM_SOURCE_01);
        // The url check comes before the history write, so an empty url neither opens a window nor
        // saves anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The search goes into the search input history (unless it came from there).
        SearchWebHelper.saveSearchInputHistory(searchText, url, params.isSearchHistorySaved(), null, null);
        // The page rendered ahead is used when it was made for this address.
        if (mPreRenderUrl != null && (TextUtils.equals(mPreRenderUrl, url) || TextUtils.equals(mPreRenderUrl, baseUrl))) {
            // If the commit fails, for example because the taken page is destroyed, the open falls
            // through to the skeleton or a new window. By then mPreRenderUrl has already been
            // cleared.
            if (commitPrerender(mPreRenderUrl)) {
                return;
            }
        }
        // Otherwise the skeleton, when ready, is filled; else a new window is made.
        SGIWebWindow window = manager.takeSkeletonWindow();
        if (window != null) {
            // The skeleton is detached from the manager before being pushed. A window from
            // createWindow needs no detach.
            manager.detachWindow(window, "skeleton");
        } else {
            // Without a baseUrl the url itself is the base: url "a" with an empty baseUrl gives
            // base "a". attachView below uses the same rule.
            window = manager.createWindow(url, TextUtils.isEmpty(baseUrl) ? url : baseUrl, null, null);
        }
        if (window == null) {
            return;
        }
        SearchWebPresenter presenter = window.getPresenter();
        if (presenter != null) {
            presenter.onInputChanged(searchText);
            presenter.attachView(window, params, TextUtils.isEmpty(baseUrl) ? url : baseUrl, "");
        }
        window.setSearchSource(bundle.getInt("searchSource", 0));
        window.setCustomizePageId(bundle.getString("customize_page_id"));
        window.setCustomizePageBizId(bundle.getString("customize_page_biz_id"));
        window.setWindowCount(mWindowCount);
        // remember() makes the window reachable by the notification loop and by topWindow() for
        // the SGI queries.
        remember(window);
        wm.pushWindow(window, true);
        // A null search text is passed as an empty string.
        window.openUrl(url, loadFromWhere, false, searchText == null ? "" : searchText, true);
    }

    private void prerender(String url) {
        PreRenderManager manager = preRender();
        if (manager == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("baseUrl", url);
        BaseSearchWebWindow window = manager.prepareHiddenPage(url, SearchWindowParams.fromMap(map), false);
        // The marker is set only when a hidden page was made, so a failed prerender leaves open()
        // on its normal path. A later prerender overwrites the url.
        mPreRenderUrl = window != null ? url : null;
    }

    /** Shows the page rendered ahead; false when there is none. */
    private boolean commitPrerender(String url) {
        WindowManager2 wm = getWindowManager();
        // A null url matches any page rendered ahead. A different url leaves that page in place
        // and returns false.
        if (mPreRender == null || wm == null || mPreRenderUrl == null
                || (url != null && !TextUtils.equals(url, mPreRenderUrl))) {
            return false;
        }
        SGIWebWindow window = mPreRender.takePreRenderPage();
        // The marker is cleared as soon as the page is taken, even when the window proves missing
        // or destroyed, so a stale url never matches again.
        mPreRenderUrl = null;
        if (window == null || window.isDestroyed()) {
            return false;
        }
        // The "page" tag is the same one dropPrerender uses when it detaches the page it destroys.
        mPreRender.detachWindow(window, "page");
        window.setWindowCount(mWindowCount);
        remember(window);
        wm.pushWindow(window, true);
        return true;
    }

    private void dropPrerender() {
        // The marker is cleared first, even when no manager exists yet.
        mPreRenderUrl = null;
        if (mPreRender == null) {
            return;
        }
        SGIWebWindow window = mPreRender.takePreRenderPage();
        if (window != null) {
            mPreRender.detachWindow(window, "page");
            window.destroy();
        }
    }

    private void remember(BaseSearchWebWindow window) {
        mWindows.add(new WeakReference<>(window));
    }

    private List<BaseSearchWebWindow> liveWindows() {
        List<BaseSearchWebWindow> windows = new ArrayList<>();
        // Removing through the iterator prunes mWindows while it is walked. Callers get a fresh
        // list, so acting on those windows never changes mWindows.
        for (Iterator<WeakReference<BaseSearchWebWindow>> it = mWindows.iterator(); it.hasNext(); ) {
            BaseSearchWebWindow window = it.next().get();
            if (window == null || window.isDestroyed()) {
                it.remove();
            } else {
                windows.add(window);
            }
        }
        return windows;
    }

    /** The search window on top of the current stack, or the last one opened. */
    private BaseSearchWebWindow topWindow() {
        WindowManager2 wm = getWindowManager();
        AbsWindow current = wm == null ? null : wm.getCurrentWindow();
        if (current instanceof BaseSearchWebWindow) {
            return (BaseSearchWebWindow) current;
        }
        // When the current window is not a search window, the fallback is the last remembered live
        // window, which is the newest one still alive.
        List<BaseSearchWebWindow> windows = liveWindows();
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    // ---- the search page's own requests ----

    private void handleSgiMessage(int what, Message msg) {
        Object obj = msg == null ? null : msg.obj;
        BaseSearchWebWindow window = topWindow();
        if (what == MessageDef.MSG_SGI_INJECT_INFO) {
            if (window != null && obj instanceof String) {
                window.setExtJs((String) obj);
            }
        } else if (what == MessageDef.MSG_SGI_SEARCH_INFO) {
            if (window != null && obj instanceof String) {
                window.setAddressBarSearchText((String) obj);
            }
        } else if (what == MessageDef.MSG_SGI_LOADING_STATE_CHANGE) {
            if (window != null) {
                boolean loading = obj instanceof Boolean ? (Boolean) obj : msg != null && msg.arg1 == 1;
                window.setIsForceEnableLoading(loading);
            }
        } else if (what == MessageDef.MSG_SGI_GET_WINDOW_BEHIND_INFO) {
            JSONObject info = new JSONObject();
            WindowManager2 wm = getWindowManager();
            // With no top window or no window manager, behind is null and the answer is an empty
            // JSON object.
            AbsWindow behind = window == null || wm == null ? null : wm.getWindowBehind(window);
            if (behind instanceof BaseSearchWebWindow) {
                put(info, "url", ((BaseSearchWebWindow) behind).getUrl());
                put(info, "title", ((BaseSearchWebWindow) behind).getTitle());
                put(info, "isSearch", true);
            } else if (behind != null) {
                put(info, "isSearch", false);
                put(info, "name", behind.getClass().getSimpleName());
            }
            answer(msg, info);
        } else if (what == MessageDef.MSG_SGI_GET_QTAB_INFO) {
            JSONObject info = new JSONObject();
            // windowCount is the whole stack count from notifications. searchWindowCount counts
            // only the live windows this controller pushed.
            put(info, "windowCount", mWindowCount);
            put(info, "searchWindowCount", liveWindows().size());
            if (window != null) {
                put(info, "currentIndex", window.getCurrentIndex());
            }
            answer(msg, info);
        } else if (what == MessageDef.MSG_SGI_GET_SEARCH_NFO) {
            JSONObject info = new JSONObject();
            if (window != null) {
                put(info, "url", window.getUrl());
                put(info, "completeUrl", window.getCompleteUrl());
                put(info, "title", window.getTitle());
                put(info, "searchSource", window.getSearchSource());
            }
            answer(msg, info);
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            // Null is stored as an empty string because JSONObject.put with a null value removes
            // the key instead. JSONException is dropped, and that key is simply left out.
            json.put(key, value == null ? "" : value);
        } catch (JSONException ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    private static void answer(Message msg, JSONObject value) {
        if (msg == null) {
            return;
        }
        // A ValueCallback in obj receives the result. Otherwise obj is replaced by it, so the
        // sender reads the answer from the same message.
        if (msg.obj instanceof ValueCallback) {
            ((ValueCallback<Object>) msg.obj).onReceiveValue(value);
        } else {
            msg.obj = value;
        }
    }
}
