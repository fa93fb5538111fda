package com.alrivik.feature.translate;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import messaging.MessageBus;

/**
 * Translation of web content.
 * <ul>
 * <li>MSG_TRANSLATE: a selection, msg.obj {text, page url, page title}. The translation page
 * (with {text}, {url} and {title} filled in, encoded) is opened for it; without one the user is
 * told translation is not available.</li>
 * <li>MSG_TRANSLATE_WEB: a whole page, msg.obj {html, page url}; the page translation (with {url}
 * filled in) is opened for the page.</li>
 * The tree names neither page address nor a remote key for them, so both stay absent.
 * <li>MSG_TRANSLATE_REMOVE closes the translation page opened last; MSG_TRANSLATE_SHOW opens it
 * again for the same selection.</li>
 * </ul>
 * The translation opens in a web window of its own (MSG_CREATE_WEB_WINDOW), above the page; it
 * follows the theme itself, so N_THEME_CHANGE only forgets a window that has gone.
 * The values for which the tree names no remote key stay at their defaults.
 */
public class TranslateController extends BaseController {


    private String[] mLastRequest;
    private AbsWindow mTranslateWindow;

    @Override
    public void onMessage(int what, Message msg) {
        Object obj = msg == null ? null : msg.obj;
        if (what == MessageDef.MSG_TRANSLATE) {
            if (obj instanceof String[]) {
                translateSelection((String[]) obj);
            }
        } else if (what == MessageDef.MSG_TRANSLATE_WEB) {
            String pageUrl = obj instanceof String[] && ((String[]) obj).length > 1 ? ((String[]) obj)[1] : null;
            String template = null;
            if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(template)) {
                ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_translate_toast, 0);
            } else {
                mLastRequest = null;
                open(template.replace("{url}", Uri.encode(pageUrl)), pageUrl);
            }
        } else if (what == MessageDef.MSG_TRANSLATE_REMOVE) {
            removeTranslateWindow();
        } else if (what == MessageDef.MSG_TRANSLATE_SHOW) {
            if (!isTranslateWindowShown() && mLastRequest != null) {
                translateSelection(mLastRequest);
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_THEME_CHANGE && !isTranslateWindowShown()) {
            mTranslateWindow = null;
        }
    }

    private void translateSelection(String[] request) {
        String text = request.length > 0 ? request[0] : null;
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        String url = request.length > 1 ? request[1] : null;
        String title = request.length > 2 ? request[2] : null;
        String template = null;
        if (TextUtils.isEmpty(template)) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_translate_toast, 0);
            return;
        }
        mLastRequest = request;
        String target = template
                .replace("{text}", Uri.encode(text.trim()))
                .replace("{url}", Uri.encode(url == null ? "" : url))
                .replace("{title}", Uri.encode(title == null ? "" : title));
        open(target, url);
    }

    /** Opens the translation in a web window of its own, above the page it translates. */
    private void open(String target, String referUrl) {
        removeTranslateWindow();
        WindowManager2 wm = getWindowManager();
        Object created = MessageBus.getInstance().sendMessageSync(MessageDef.MSG_CREATE_WEB_WINDOW);
        if (wm == null || !(created instanceof WebWindow)) {
            return;
        }
        WebWindow window = (WebWindow) created;
        WebWindowParams params = new WebWindowParams();
        params.tabId = target;
        params.url = target;
        params.referUrl = referUrl;
        wm.pushWindow(window, true);
        window.loadUrl(params, null);
        mTranslateWindow = window;
    }

    private boolean isTranslateWindowShown() {
        WindowManager2 wm = getWindowManager();
        return wm != null && mTranslateWindow != null && wm.isWindowInCurrentStack(mTranslateWindow);
    }

    private void removeTranslateWindow() {
        WindowManager2 wm = getWindowManager();
        if (isTranslateWindowShown()) {
            wm.removeWindow(mTranslateWindow, true);
        }
        mTranslateWindow = null;
    }
}
