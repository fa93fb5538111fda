/*
 * Binds one share-link panel, hosted either in a ShareLinkWindow or a ShareLinkDialog, to the
 * export's callback data. Both public constructors lead into one private constructor, which makes
 * this object the panel's callback, publishes it in the static instance field and starts waiting
 * for the link. Once the link is known it is written back into shareInfo, and onShareItemChosen
 * reads shareUrl from there. Each exit path (back key, window exit, dialog dismissal, close,
 * share, failed link future) ends in finish, which tears down and reports at most once.
 */
package com.alrivik.feature.study.shareexport.sharelink;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ResultCallback;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import message.MessageBus;
import messagecode.MessageCodes;

/**
 * Drives one share-link panel (in a window or a dialog) for an exported file: it waits for the
 * file's link (ready, or still being created), copies it for "copy link", and for the other share
 * targets opens the link result window with its share panel. Closing the panel, or sharing, ends
 * it; the result callback hears whether the link was shared.
 */
public class ShareLinkHelper implements WindowCallBacks, ShareLinkPanel.Callback2 {

    /** The helper of the share-link panel shown last; the activity dialog goes on with it. */
    public static ShareLinkHelper instance;

    /**
     * The item id the panel reports for "copy link"; any other id, including the -1 from
     * handleConfirm, opens the link result window instead.
     */
    private static final int ITEM_COPY_LINK = 3;

    private final AbsWindow window;
    private final ShareLinkDialog dialog;
    private final ShareLinkPanel panel;
    private final WindowManager2 windowManager;
    private final AbsShareExportHandler.ShareExportCallback shareInfo;
    private ResultCallback<Boolean> resultCallback;
    /**
     * Set by the first finish call. Dismissing the dialog inside finish fires the dismiss
     * listener, which calls finish again, and this flag stops that second run.
     */
    private boolean finished;

    public ShareLinkHelper(ShareLinkWindow window, WindowManager2 windowManager, AbsShareExportHandler.ShareExportCallback shareInfo) {
        this(window, null, window.getPanel(), windowManager, shareInfo);
    }

    public ShareLinkHelper(ShareLinkDialog dialog, WindowManager2 windowManager, AbsShareExportHandler.ShareExportCallback shareInfo) {
        this(null, dialog, dialog.getPanel(), windowManager, shareInfo);
        // Any dismissal of the dialog, including the one finish itself performs, reports "not
        // shared" unless finish has already run.
        dialog.setOnDismissListener(d -> finish(false));
    }

    private ShareLinkHelper(AbsWindow window, ShareLinkDialog dialog, ShareLinkPanel panel, WindowManager2 windowManager,
                            AbsShareExportHandler.ShareExportCallback shareInfo) {
        this.window = window;
        this.dialog = dialog;
        this.panel = panel;
        this.windowManager = windowManager;
        this.shareInfo = shareInfo;
        panel.setMCallback(this);
        // Replaces any earlier helper here. finish clears the field only while it still points to
        // this object, so an older helper finishing late cannot clear a newer one.
        instance = this;
        awaitLink();
    }

    public void setResultCallback(ResultCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /** The user took the activity offer: the link is shared through the result window. */
    public void handleConfirm() {
        onShareItemChosen(-1);
    }

    private void awaitLink() {
        if (shareInfo == null) {
            return;
        }
        // A link already present is applied at once; otherwise the future's listener applies it on
        // the main executor. With neither, the panel keeps waiting and every share choice shows
        // the not-ready toast.
        if (!TextUtils.isEmpty(shareInfo.link)) {
            onLinkReady(shareInfo.link);
        } else if (shareInfo.linkFuture != null) {
            shareInfo.linkFuture.addListener(() -> {
                try {
                    onLinkReady(shareInfo.linkFuture.get());
                } catch (Exception e) {
                    // A failed, cancelled or interrupted link creation closes the panel as not
                    // shared.
                    finish(false);
                }
            }, ThreadManager.getMainExecutor());
        }
    }

    private void onLinkReady(String link) {
        // An empty result leaves the panel untouched and shareUrl unset, so share choices still
        // show the not-ready toast.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Both fields are set because awaitLink checks link while onShareItemChosen reads
        // shareUrl.
        shareInfo.link = link;
        shareInfo.shareUrl = link;
        panel.onLinkTextChanged(link);
    }

    @Override
    public void onShareItemChosen(int itemId) {
        String link = shareInfo != null ? shareInfo.shareUrl : null;
        if (TextUtils.isEmpty(link)) {
            // The link is not there yet; the user can choose again once it is.
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ShareLinkWindowPresenter_f531b13f), 0);
            return;
        }
        if (itemId == ITEM_COPY_LINK) {
            ClipboardManager clipboard = (ClipboardManager) panel.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("text", link));
            }
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ShareLinkWindowPresenter_c4da979d), 0);
        } else {
            // shareInfo, now holding the link, travels as the message object to the handler that
            // opens the result window.
            MessageBus.getInstance().sendMessage(MessageCodes.MSG_OPEN_SHARE_LINK_RESULT_WINDOW, 0, 0, shareInfo);
        }
        finish(true);
    }

    @Override
    public void onCloseClicked() {
        finish(false);
    }

    @Override
    public void onExpireClicked() {
    }

    @Override
    public void onOpenGalleryClicked() {
    }

    @Override
    public void onShareFileClicked() {
    }

    @Override
    public void onSecondaryAction() {
    }

    @Override
    public void onOptionChosen(int option) {
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // Back is consumed on both key down and key up so nothing else handles it, but the panel
        // closes only on up, once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                finish(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        finish(false);
    }

    private void finish(boolean shared) {
        if (finished) {
            return;
        }
        finished = true;
        if (window != null && windowManager != null) {
            windowManager.popWindowFromCurrentStack(window, false);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (instance == this) {
            instance = null;
        }
        // With no result callback set, the outcome is dropped; teardown has already happened
        // either way.
        if (resultCallback != null) {
            resultCallback.onReceiveValue(shared);
        }
    }
}
