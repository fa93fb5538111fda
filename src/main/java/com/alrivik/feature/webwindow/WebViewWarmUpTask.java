/*
 * Schedules web view warm-up on the UI thread only while a CMS switch is on, delaying it when the
 * app was started from a web intent with the flash-launch preference enabled.
 */
package com.alrivik.feature.webwindow;

import android.content.Context;
import com.alrivik.startup.StartupCallback;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.ContextManager;
import cms.CmsConfig;

public final class WebViewWarmUpTask implements Runnable {
    public final WebViewWarmUpManager.WarmUpHandler handler;

    public WebViewWarmUpTask(WebViewWarmUpManager.WarmUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // 由 Web 启动且开启闪启时延迟预热
        long delay = ContextManager.getContext().getSharedPreferences("qk_startup_prefs", Context.MODE_PRIVATE)
                .getBoolean("cms_flash_launch_for_web_enable", true)
                && StartupCallback.getStartupIntentType() == StartupCallback.StartupIntentType.WEB
                ? CmsConfig.getLong("cms_u4_webview_warmup_delay_for_web", 15000L) : 0L;
        // The switch is off by default, and then nothing is posted. Example: a web-intent start
        // with no overrides waits 15000 ms, while any other start posts with a 0 delay.
        if (CmsConfig.getBoolean("cms_quark_search_rest_switch", false)) {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> WebViewWarmUpManager.WarmUpHandler.startWarmUp(handler), delay);
        }
    }
}
