/*
 * Opens a URL in the system web window only when its host is whitelisted, pushing a new window
 * onto the given manager.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class SystemWebWindowLauncher {
    public static boolean openInSystemWebWindow(Context context, WebWindowParams params, WindowManager2 windowManager) {
        if (windowManager != null && params != null) {
            //走系统WebView
            if (!TextUtils.isEmpty(params.tabId) && WhiteListConfig.WhiteListConfigHolder.instance.isWhiteListed(params.tabId)) {
                //在窗口中加载
                SystemWebWindow syswindow = new SystemWebWindow(context, windowManager, params.tabId);
                windowManager.pushWindow(syswindow, false);
                return true;
            }
        }
        // Returns false for a null manager or params, an empty tabId or a host off the whitelist,
        // which tells the caller that no window was opened.
        return false;
    }
}
