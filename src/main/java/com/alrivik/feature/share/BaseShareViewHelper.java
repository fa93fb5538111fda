/*
 * Keeps the share content and window manager that share panels use to check which platforms the
 * page's web content takes over. When such a platform is tapped, it tells the web content through
 * an event. isPlatformSupported is a pure lookup. notifyWebTakeOver first asks the listener to
 * dismiss and then sends an event to the current web view.
 */
package com.alrivik.feature.share;

import android.text.TextUtils;

import com.uc.base.jssdk.BindProgressDialog;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.webwindow.webview.ApplySubtitleAction;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.share.inter.SharePlatform;

import org.json.JSONObject;

import sharemodel.ShareContent;

public class BaseShareViewHelper {
    /**
     * Optional; notifyWebTakeOver skips the dismiss call when it is null.
     */
    protected Callback2 listener;
    protected ShareContent shareData;
    protected WindowManager2 windowManager;

    public BaseShareViewHelper(ShareContent shareContent, WindowManager2 windowManager) {
        this.shareData = shareContent;
        this.windowManager = windowManager;
    }

    /**
     * False on a null platform, an empty name, null share data or a null takeOverPlatforms list,
     * so only an exact name match in that list returns true.
     */
    protected boolean isPlatformSupported(SharePlatform sharePlatform) {
        ShareContent shareContent;
        if (sharePlatform == null) {
            return false;
        }
        String name = sharePlatform.getName();
        if (TextUtils.isEmpty(name) || (shareContent = this.shareData) == null || shareContent.takeOverPlatforms == null) {
            return false;
        }
        return shareContent.takeOverPlatforms.contains(name);
    }

    public void setListener(Callback2 callback2) {
        this.listener = callback2;
    }

    protected void notifyWebTakeOver(SharePlatform sharePlatform) {
        if (sharePlatform == null) {
            return;
        }
        if (this.listener != null) {
            this.listener.onDismiss();
        }
        String name = sharePlatform.getName();
        // shareData must be non-null here, since it is read without a check.
        String str = this.shareData.source;
        int webViewId = ApplySubtitleAction.getWebViewId(this.windowManager);
        // -1 means no web view was found, so nothing is sent; JSON or dispatch failures are
        // swallowed, leaving the dialog dismissed with no event.
        if (webViewId != -1) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("event_name", name);
                jSONObject.put("source", str);
                ULog.i("BaseShareViewHelper", "is notified web to handle  click share event, name = QKEVT_OnClickTakeOverShareEvent");
                BindProgressDialog.getInstance().dispatchEvent(webViewId, "QKEVT_OnClickTakeOverShareEvent", jSONObject);
            } catch (Exception unused) {
            }
        }
    }

    public interface Callback2 {
        void onDismiss();

        void onPlatformSelected(SharePlatform sharePlatform);
    }
}
