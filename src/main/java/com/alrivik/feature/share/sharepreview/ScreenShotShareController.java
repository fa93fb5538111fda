/*
 * Starts snapshot sharing from two bus messages. For MSG_SNAPSHOT_SHARE it finds the web view of
 * the window whose ID the request carries. It then either shows a SharePreviewDialog for that web
 * view or, without preview, loads a snapshot, saves its bitmap to a file and posts MSG_SHARE with
 * share params pointing at that file. MSG_IMAGE_PREVIEW_SHARE opens the dialog with no web view.
 * The last dialog shown is kept in mCurrentShowDialog, cleared when that dialog is dismissed and
 * dismissed when the controller stops.
 */
package com.alrivik.feature.share.sharepreview;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.share.sharepreview.view.SharePreviewDialog;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.feature.evvevel.pull.EvveVelRoomWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import snapshot.SnapshotLoader;
import snapshot.SnapshotRepository;

import app.filetype.FileHashUtils;

import app.share6.ShareParams;

import messaging.MessageBus;

public class ScreenShotShareController extends BaseController {
    private SharePreviewDialog mCurrentShowDialog;
    /**
     * Clears the field only when the dismissed dialog is still the one held, so a dialog closing
     * after a newer one was shown leaves the newer reference in place.
     */
    private final DialogInterface.OnDismissListener mClearOnDismiss = d -> {
        if (mCurrentShowDialog == d) {
            mCurrentShowDialog = null;
        }
    };

    /**
     * Matching is exact and case-sensitive; any other name, null included, yields null, so "qq"
     * gives no platform.
     */
    public static SharePlatform convertPlatformFromString(String platformName) {
        if ("Weixin".equals(platformName)) {
            return SharePlatform.WECHAT_FRIENDS;
        }
        if ("WeixinFriend".equals(platformName)) {
            return SharePlatform.WECHAT_TIMELINE;
        }
        if ("QQ".equals(platformName)) {
            return SharePlatform.QQ;
        }
        if ("QZone".equals(platformName)) {
            return SharePlatform.QZONE;
        }
        return null;
    }

    /**
     * Walks every window stack from its top window through the stack, top first. The first window with a
     * matching ID ends the search, and the result is null if that window is neither a WebWindow
     * nor a EvveVelRoomWindow.
     */
    @Deprecated
    private WebViewWrapper getWebViewByWindowId(int id) {
        // Stacks are scanned in index order, so a matching window in a lower-indexed stack wins
        // over one in a later stack.
        int size = getWindowManager().getWindowStackCount();
        for (int i = 0; i < size; i++) {
            WindowStack stack = getWindowManager().getWindowStack(i);
            if (stack == null) {
                continue;
            }
            for (int j = stack.getWindowCount() - 1; j >= 0; j--) {
                AbsWindow window = stack.getWindowAt(j);
                if (window != null && window.getID() == id) {
                    if (window instanceof WebWindow) {
                        return ((WebWindow) window).getWebView();
                    }
                    if (window instanceof EvveVelRoomWindow) {
                        return ((EvveVelRoomWindow) window).getWebView();
                    }
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public void onMessage(int msgId, Message message) {
        if (msgId == MessageDef.MSG_SNAPSHOT_SHARE) {
            // A missing payload, or one of another type, ends handling with no effect.
            JsSnapshotShareParam param = message.obj instanceof JsSnapshotShareParam ? (JsSnapshotShareParam) message.obj : null;
            if (param == null) {
                return;
            }
            // Looked up before the branch; it can be null, and only the preview path checks that.
            WebViewWrapper webViewWrapper = getWebViewByWindowId(param.windowId);
            if (param.showPreview) {
                SharePreviewDialog sharePreviewDialog = new SharePreviewDialog(getContext());
                // With no matching web view, the new dialog is never shown or kept and the request
                // ends silently.
                if (webViewWrapper == null) {
                    return;
                }
                this.mCurrentShowDialog = sharePreviewDialog;
                sharePreviewDialog.setShareData(param, webViewWrapper);
                this.mCurrentShowDialog.show();
                // Attached after show(); it clears mCurrentShowDialog when this dialog is
                // dismissed.
                this.mCurrentShowDialog.setOnDismissListener(mClearOnDismiss);
                return;
            }
            // Without preview, the snapshot is loaded and shared directly; only a non-null value
            // with status 3 goes on to be saved.
            new SnapshotLoader().load(webViewWrapper, param).observeForever(snapshotResultResource -> {
                if (snapshotResultResource == null) {
                    return;
                }
                int status = snapshotResultResource.getStatus();
                if (status != 3) {
                    return;
                }
                // The data of a status 3 value is cast to SnapshotResult, and its bitmap is handed
                // to saveToFile, whose callback receives the written file's path.
                ShareSnapshot.saveToFile(((SnapshotRepository.SnapshotResult) snapshotResultResource.getData()).bitmap, path -> {
                    // An empty path, or one with no file behind it, ends here and MSG_SHARE is not
                    // sent.
                    if (!TextUtils.isEmpty(path) && FileHashUtils.fileExists(path)) {
                        ShareParams shareParams = param.shareParam;
                        // When the request has no share params, the message is still posted, with
                        // a null object.
                        if (shareParams != null) {
                            // Image and icon both point at the saved file and the source type
                            // becomes IMAGE, so the share goes out as the snapshot picture.
                            shareParams.imageUrl = path;
                            shareParams.iconUrl = path;
                            shareParams.sourceType = ShareSourceType.IMAGE;
                        }
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, shareParams);
                    }
                });
            });
            return;
        }
        if (msgId == MessageDef.MSG_IMAGE_PREVIEW_SHARE) {
            Object obj = message.obj;
            JsSnapshotShareParam param2 = obj instanceof JsSnapshotShareParam ? (JsSnapshotShareParam) obj : null;
            if (param2 == null) {
                return;
            }
            // Unlike the snapshot path, no web view is looked up; the dialog gets null in its
            // place.
            SharePreviewDialog sharePreviewDialog2 = new SharePreviewDialog(getContext());
            this.mCurrentShowDialog = sharePreviewDialog2;
            sharePreviewDialog2.setShareData(param2, null);
            this.mCurrentShowDialog.show();
            this.mCurrentShowDialog.setOnDismissListener(mClearOnDismiss);
        }
    }

    @Override
    public void onNotification(int msgId, Message message) {
    }

    @Override
    public void onStop() {
        super.onStop();
        SharePreviewDialog sharePreviewDialog = this.mCurrentShowDialog;
        // Any dialog still held is closed when the controller stops; the field is cleared here
        // directly as well as by the dismiss listener.
        if (sharePreviewDialog != null) {
            sharePreviewDialog.dismiss();
            this.mCurrentShowDialog = null;
        }
    }
}
