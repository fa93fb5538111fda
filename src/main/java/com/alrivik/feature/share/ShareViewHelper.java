/*
 * Holds share data, a window manager and a listener for platform panels, with helpers that check a
 * platform against the allowed names and hand a share click to the page's script side.
 */
package com.alrivik.feature.share;

import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.webwindow.webview.CommonStatParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.share.inter.SharePlatform;

import app.share6.ShareParams;

import org.json.JSONObject;

public class ShareViewHelper {

    /**
     * Receives picks and close requests; may stay null, which notifyWebTakeOverShare allows for.
     */
    protected ShareViewHelperListener listener;

    protected ShareParams shareConfig;

    protected WindowManager2 windowManager;

    public ShareViewHelper(ShareParams shareConfig, WindowManager2 windowManager) {
        this.shareConfig = shareConfig;
        this.windowManager = windowManager;
    }

    public void setListener(ShareViewHelperListener listener) {
        this.listener = listener;
    }

    public interface ShareViewHelperListener {
        void onPlatformSelected(SharePlatform item);

        void close();
    }

    /**
     * True only for a non-null item with a non-empty name listed in shareConfig.fileUrls; a
     * missing config or list gives false.
     */
    protected boolean isPlatformAllowed(SharePlatform item) {
        if (item == null) return false;
        boolean isAllowed = false;
        String name = item.getName();
        if (!TextUtils.isEmpty(name)) {
            if (shareConfig != null && shareConfig.fileUrls != null) {
                isAllowed = shareConfig.fileUrls.contains(name);
            }
        }
        return isAllowed;
    }

    /**
     * Closes the panel first, then sends the take-over event to the window's JS bridge with the
     * platform name under event_name and extraA as source. Nothing is sent when the window id is
     * -1, and errors are silently dropped.
     */
    protected void notifyWebTakeOverShare(SharePlatform item) {
        if (item == null) {
            return;
        }
        if (listener != null) {
            listener.close();
        }
        String platform = item.getName();
        String eventName = "QKEVT_OnClickTakeOverShareEvent";
        String source = shareConfig.extraA;
        int windowId = CommonStatParams.getWindowId(windowManager);
        if (windowId != -1) {
            try {
                JSONObject params = new JSONObject();
                params.put("event_name", platform);
                params.put("source", source);
                ULog.i("BaseShareViewHelper", "is notified web to handle  click share event, name = " + eventName);
                JsSdkBridge.getInstance().dispatchEvent(windowId, eventName, params);
            } catch (Exception e) {
            }
        }
    }

}
