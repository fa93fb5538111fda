/*
 * Routes share and export messages to windows and dialogs pushed on the window manager. onMessage
 * first drops the four link-share messages when export policy forbids link sharing. It then
 * matches each message id and payload shape and calls an open method, and each open method returns
 * early when its window is already on top. Export, photo and tag windows each get a fresh
 * ResultSession, started before the push and driven by ExportWindowCallback as the window changes
 * state. Back on an export window either pops it at once or, when a remote config flag is "1",
 * asks for confirmation first.
 */
package com.alrivik.feature.study.shareexport;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ResultCallback;
import com.bririlin.scank.config.ExportPolicyChecker;
import com.bririlin.scank.config.ISKExportPolicy;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.photoexport.DordaBexWindow;
import com.alrivik.feature.study.privacy.PrivacyManager;
import com.alrivik.feature.study.result.ResultSession;
import com.alrivik.feature.study.shareexport.pc.ShareLinkResultWindow;
import com.alrivik.feature.study.shareexport.sharelink.ActivityDialog;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkDialog;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkHelper;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkTracker;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkWindow;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.Environment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.lang.ref.WeakReference;
import java.util.List;

import appcontext.AppContextHolder;
import logging.Logger2;
import dialog.ActivityDialogListener;
import exportstat.ExportStatTracker;
import app.export.photo.PhotoExportHandler;
import dordabex.ShareResultListener;
import messagecode.MessageCodes;
import samplewindow.SampleWindowCallbacks;

/**
 * 扫描王图片分享导出Controller
 * 负责图片文档分享导出流程
 * LINK分享
 * 标签窗口
 *
 */
public class CameraShareExportController extends AbstractController {

    /**
     * Cached remote config value for the back-confirm flag, shared by all instances; it is fetched
     * again only while it is still empty.
     */
    private static String sBackToMeltabex;

    /**
     * Weak reference to the last link dialog opened, used only to avoid stacking a second one
     * while it is showing.
     */
    private WeakReference<ShareLinkDialog> shareLinkDialogRef;

    /**
     * Package-level entry to the flag, read by ExportWindowCallback on each back press.
     */
    static boolean shouldBackToMeltabex() {
        return isBackToMeltabex();
    }

    /**
     * Reads the CMS parameter with default "0" on first use and caches it; only the exact string
     * "1" turns the flag on. For example, "1" gives true, while "0", "true" or any other value
     * gives false.
     */
    private static boolean isBackToMeltabex() {
        if (TextUtils.isEmpty(sBackToMeltabex)) {
            sBackToMeltabex = CMSService.getInstance().getParamConfig(
                    "cms_camera_shareexport_back_to_meltabex", "0");
        }
        return "1".equals(sBackToMeltabex);
    }

    @Override
    protected void onCreate(Environment manager) {
        super.onCreate(manager);
    }

    @Override
    public void onMessage(int msgId, Message message) {
        // 分享link之前检查导出策略
        if (msgId == MessageCodes.MSG_OPEN_SHARE_LINK_RESULT_WINDOW || msgId == MessageCodes.MSG_OPEN_SHARE_LINK_WINDOW
                || msgId == MessageCodes.MSG_OPEN_SHARE_LINK_DIALOG || msgId == MessageCodes.MSG_OPEN_SHARE_TASK) {
            // The four link messages are checked against export policy before dispatch. When the
            // action is disallowed, the message is dropped: no window or dialog opens and no
            // callback is told.
            if (!ExportPolicyChecker.canShare(ISKExportPolicy.Scene.UNKNOWN,
                    ISKExportPolicy.Action.LINK_SHARE)) {
                return;
            }
        }
        // The payload must be an Object[] of exactly two: ExportParams, then ExportCallback2. Any
        // other shape is ignored without notice.
        if (msgId == MessageDef.MSG_CAMERA_OPEN_SHAREEXPORT_WINDOW
            && (message.obj instanceof Object[]) && (((Object[]) message.obj).length == 2)
            && (((Object[]) message.obj)[0] instanceof ExportParams)
            && (((Object[]) message.obj)[1] instanceof ExportCallback2)) {
            // Both casts are safe here because the condition above checked the array length and
            // both element types.
            openShareExportWindow((ExportParams) ((Object[]) message.obj)[0], (ExportCallback2) ((Object[]) message.obj)[1]);
        } else if (msgId == MessageDef.MSG_CAMERA_OPEN_SHAREEXPORT_WINDOW_FOR_PHOTO
            && (message.obj instanceof Object[]) && (((Object[]) message.obj).length >= 2)
            && (((Object[]) message.obj)[0] instanceof ShareExportViewModel)
            && (((Object[]) message.obj)[1] instanceof ShareResultListener)) {
            // The third element is optional: when it is absent or not a List, null is passed, and
            // openShareExportWindowForPhoto then falls back to the default export types. The List
            // cast is unchecked, so its element type is not verified.
            openShareExportWindowForPhoto((ShareExportViewModel) ((Object[]) message.obj)[0],
                    (ShareResultListener) ((Object[]) message.obj)[1],
                    (((Object[]) message.obj).length >= 3 && ((Object[]) message.obj)[2] instanceof List) ? (List<IExportManager.ExportResultType>) ((Object[]) message.obj)[2] : null);
        } else if (msgId == MessageDef.MSG_CAMERA_SHAREEXPORT_WINDOW_GOBACK) {
            // Goes back only when the top window is one of the export window types; with any other
            // window on top the message does nothing.
            if (getWindowManager().getCurrentWindow() instanceof ShareExportWindow || getWindowManager().getCurrentWindow() instanceof ShareExportWindowB
                || getWindowManager().getCurrentWindow() instanceof DordaBexWindow
                || getWindowManager().getCurrentWindow() instanceof BigImageShareExportWindow || getWindowManager().getCurrentWindow() instanceof BigImageShareExportWindow) {
                getWindowManager().popWindow(true);
            }
        } else if (msgId == MessageDef.MSG_CAMERA_OPEN_SHAREEXPORT_TAG_WINDOW
                && (message.obj instanceof Object[]) && (((Object[]) message.obj).length == 1)
                && (((Object[]) message.obj)[0] instanceof ShareExportViewModel)) {
            openShareExportTagWindow(((ShareExportViewModel) ((Object[]) message.obj)[0]));
        } else if (msgId == MessageCodes.MSG_SHARE_EXPORT_WINDOW_NOTICE) {
            // Asks the window manager to show its notice for the window group named by
            // ShareExportConstants.
            String justRemove = ShareExportConstants.getRemoveWindowGroup();
            getWindowManager().showWindowNotice(justRemove);
        } else if (msgId == MessageCodes.MSG_OPEN_SHARE_LINK_RESULT_WINDOW) {
            if (message.obj instanceof AbsShareExportHandler.ShareExportCallback) {
                openShareLinkResultWindow((AbsShareExportHandler.ShareExportCallback) message.obj);
            }
        } else if (msgId == MessageCodes.MSG_OPEN_SHARE_LINK_WINDOW) {
            if (message.obj instanceof AbsShareExportHandler.ShareExportCallback) {
                openShareLinkWindow((AbsShareExportHandler.ShareExportCallback) message.obj);
            }
        } else if (msgId == MessageCodes.MSG_OPEN_SHARE_LINK_DIALOG) {
            if (message.obj instanceof AbsShareExportHandler.ShareExportCallback) {
                openShareLinkDialog((AbsShareExportHandler.ShareExportCallback) message.obj);
            }
        } else if (msgId == MessageCodes.MSG_OPEN_SHARE_TASK) {
            // The share-task message opens the same ShareLinkWindow as MSG_OPEN_SHARE_LINK_WINDOW.
            if (message.obj instanceof AbsShareExportHandler.ShareExportCallback) {
                openShareLinkWindow((AbsShareExportHandler.ShareExportCallback) message.obj);
            }
        }
    }

    @Override
    public void onNotification(int msgId, Message message) {

    }

    /**
     * Returns without opening anything when an export window of either style is already on top, so
     * repeated messages do not stack windows.
     */
    private void openShareExportWindow(ExportParams config, ExportCallback2 callback) {
        if (getWindowManager().getCurrentWindow() instanceof ShareExportWindow || getWindowManager().getCurrentWindow() instanceof ShareExportWindowB
             || getWindowManager().getCurrentWindow() instanceof BigImageShareExportWindow || getWindowManager().getCurrentWindow() instanceof BigImageShareExportWindow) {
            return;
        }
        Logger2.i(config);
        ResultSession resultHolder = new ResultSession();
        AbsWindow shareExportWindow;
        // BIG_IMAGE picks the big-image window; every other style, including any added later,
        // falls to ShareExportWindowB.
        switch (config.getExportStyleType()) {
            case BIG_IMAGE:
                shareExportWindow = new BigImageShareExportWindow(getContext(), config, resultHolder);
                ((BigImageShareExportWindow) shareExportWindow).setCallback(callback);
                break;
            default:
                shareExportWindow = new ShareExportWindowB(getContext(), config, resultHolder);
                ((ShareExportWindowB) shareExportWindow).setCallback(callback);
                break;
        }
        // The window callback holds the same session and the config's view model, so that state
        // changes and back presses act on this export.
        shareExportWindow.setWindowCallBacks(new ExportWindowCallback(resultHolder, this, config.getViewModel()));
        // The session is started before the push, so the shown and end calls that
        // onWindowStateChange forwards to it arrive on a session that is already running.
        resultHolder.start();
        getWindowManager().pushWindow(shareExportWindow, true);
        // onShow is called only after the push, and a null callback is allowed.
        if (callback != null) {
            callback.onShow();
        }
    }

    /**
     * Builds the photo export window, which the guard keeps to one copy on top.
     */
    private void openShareExportWindowForPhoto(ShareExportViewModel model, ShareResultListener listener, List<IExportManager.ExportResultType> shareList) {
        if (getWindowManager().getCurrentWindow() instanceof DordaBexWindow) {
            return;
        }
        ResultSession resultHolder = new ResultSession();
        DordaBexWindow shareExportWindow = new DordaBexWindow(getContext(), model, resultHolder);
        // A null or empty list falls back to PhotoExportHandler.exportTypes, so the window never
        // gets an empty share list.
        shareExportWindow.setShareListContent(shareList == null || shareList.isEmpty() ? PhotoExportHandler.exportTypes : shareList);
        shareExportWindow.setCallback(listener);
        shareExportWindow.setWindowCallBacks(new ExportWindowCallback(resultHolder, this, model));
        resultHolder.start();
        getWindowManager().pushWindow(shareExportWindow, true);
        // A short toast is shown each time the photo window is pushed.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraShareExportController_0bc0ca85), Toast.LENGTH_SHORT);
    }

    /**
     * Uses the application context from AppContextHolder, not the controller's context. Only
     * confirm runs ShareLinkHelper's confirm handling and the dismiss tracking; cancel and close
     * only dismiss.
     */
    private void showActivityDialog() {
        ActivityDialog activityDialog = new ActivityDialog(AppContextHolder.getContext());
        activityDialog.setListener(new ActivityDialogListener() {
            @Override
            public void onConfirm() {
                activityDialog.dismiss();
                ShareLinkHelper.instance.handleConfirm();
                ShareLinkTracker.trackDismiss();
            }

            @Override
            public void onCancel() {
                activityDialog.dismiss();
            }

            @Override
            public void onClose() {
                activityDialog.dismiss();
            }
        });
        activityDialog.show();
        ShareLinkTracker.trackShow();
    }

    /**
     * The pending activity dialog is consumed once: it is marked shown and pending is cleared
     * before showing, so a later resume will not show it again unless something sets pending anew.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActivityDialog.ActivityDialogState state = ActivityDialog.state;
        if (state.isPending()) {
            state.markShown();
            state.setPending(false);
            showActivityDialog();
        }
    }

    /**
     * Returns when the top window is a ShareLinkResultWindow. ShareLinkHelper serves as the
     * window's callbacks and gets the window manager and the export callback.
     */
    private void openShareLinkWindow(AbsShareExportHandler.ShareExportCallback shareExportCallback) {
        if (getWindowManager().getCurrentWindow() instanceof ShareLinkResultWindow) {
            return;
        }
        ShareLinkWindow shareLinkWindow = new ShareLinkWindow(getContext());
        shareLinkWindow.setWindowCallBacks(new ShareLinkHelper(shareLinkWindow, getWindowManager(), shareExportCallback));
        // Link windows are pushed with false, while the export windows above pass true.
        getWindowManager().pushWindow(shareLinkWindow, false);
    }

    /**
     * Opens the link result window, returning early when one is already on top.
     */
    private void openShareLinkResultWindow(AbsShareExportHandler.ShareExportCallback callback) {
        if (getWindowManager().getCurrentWindow() instanceof ShareLinkResultWindow) {
            return;
        }
        ResultSession resultSession = new ResultSession();
        ShareLinkResultWindow shareLinkWindow = new ShareLinkResultWindow(getContext(), callback);
        // SampleWindowCallbacks is bound to the window before it is set as that window's
        // callbacks, so it knows which window it manages.
        SampleWindowCallbacks windowCallbacks = new SampleWindowCallbacks(getWindowManager());
        windowCallbacks.bindWindow(shareLinkWindow);
        shareLinkWindow.setWindowCallBacks(windowCallbacks);
        resultSession.start();
        getWindowManager().pushWindow(shareLinkWindow, false);
    }

    /**
     * A new dialog opens only when no earlier one is still referenced and showing. Any exception
     * during that check is ignored, and a new dialog opens.
     */
    private void openShareLinkDialog(AbsShareExportHandler.ShareExportCallback callback) {
        try {
            if (shareLinkDialogRef != null && shareLinkDialogRef.get() != null && shareLinkDialogRef.get().isShowing()) {
                return;
            }
        } catch (Exception e) {}

        ShareLinkDialog shareLinkDialog = new ShareLinkDialog(getContext());
        // The helper gets a null window manager because it drives a dialog, not a pushed window.
        ShareLinkHelper helper = new ShareLinkHelper(shareLinkDialog, null, callback);
        // Any result value from the helper, true or false, dismisses the dialog.
        helper.setResultCallback(new ResultCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                shareLinkDialog.dismiss();
            }
        });
        shareLinkDialog.show();
        // Held weakly, so a dismissed dialog can be collected, and a cleared reference lets the
        // next call open a fresh one.
        shareLinkDialogRef = new WeakReference<>(shareLinkDialog);
    }

    /**
     * Opens the tag window with its own session and the same ExportWindowCallback as the export
     * windows, returning early when one is already on top.
     */
    private void openShareExportTagWindow(ShareExportViewModel model) {
        if (getWindowManager().getCurrentWindow() instanceof ShareExportTagWindow) {
            return;
        }
        ResultSession resultHolder = new ResultSession();
        AbsWindow shareExportWindow = new ShareExportTagWindow(getContext(), model, resultHolder);
        shareExportWindow.setWindowCallBacks(new ExportWindowCallback(resultHolder, this, model));
        resultHolder.start();
        getWindowManager().pushWindow(shareExportWindow, true);
    }


    /**
     * Window callbacks shared by export, photo and tag windows. They forward exit and view-behind
     * requests to the controller's window manager and drive the ResultSession from window state
     * changes.
     */
    public static class ExportWindowCallback implements WindowCallBacks {
        /**
         * Set to null once the session has been released, after which state changes are ignored.
         */
        ResultSession resultHolder;
        CameraShareExportController cameraController;

        ShareExportViewModel viewModel;

        public ExportWindowCallback(ResultSession resultHolder, CameraShareExportController cameraController, ShareExportViewModel shareExportViewModel) {
            this.resultHolder = resultHolder;
            this.cameraController = cameraController;
            Logger2.i(shareExportViewModel);
            this.viewModel = shareExportViewModel;
        }

        @Override
        public View onGetViewBehind(View topView) {
            return cameraController.getWindowManager().getViewBehind((AbsWindow) topView);
        }

        @Override
        public void popBackgroundWindow(AbsWindow bgWindow) {

        }

        @Override
        public void onWindowExitEvent(boolean immediately) {
            // Pops whatever window is on top of the window manager, not a specific window.
            cameraController.getWindowManager().popWindow(immediately);
        }

        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
            // Only the key-up of back is consumed; the key-down and every other key return false.
            if (window instanceof ShareExportWindow || window instanceof ShareExportWindowB||
                    window instanceof DordaBexWindow || window instanceof BigImageShareExportWindow) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // With the flag on, the window stays until the user confirms in the dialog;
                    // with it off, the window pops at once.
                    if (shouldBackToMeltabex()) {
                        showBackConfirmDialog();
                    } else {
                        onWindowExitEvent(true);
                    }
                    // The cancel task is posted whether or not the dialog is shown, so it runs
                    // even if the user then keeps editing.
                    ThreadManager.post(2, new BackPressedTask(this));
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                onWindowExitEvent(true);
                return true;
            }
            return false;
        }

        private void showBackConfirmDialog() {
            String shareId = viewModel.getShareId();
            // The alternate button and tip texts are used when either the save box is checked or
            // privacy has already been agreed.
            boolean privacyChecked = viewModel.getSaveChecked().getValue() || PrivacyManager.getInstance().isPrivacyAgreed();
            CommonTipsDialog dialog = new CommonTipsDialog(cameraController.getContext(), false, false);
            String back = ResourceUtil.getString(R.string.CameraShareExportController_1444d594);
            String contine = ResourceUtil.getString(R.string.CameraShareExportController_6c104992);
            if (privacyChecked) {
                back = ResourceUtil.getString(R.string.CameraShareExportController_9ba59ea4);
                contine = ResourceUtil.getString(R.string.CameraShareExportController_59369e19);
            }
            // Only the first button text changes with privacyChecked; the second is fixed.
            dialog.setButtonTexts(back, "返回继续编辑");
            dialog.setTitleText(ResourceUtil.getString(R.string.CameraShareExportController_3d2f983e));
            dialog.setTipsText(contine);
            // The share id is captured now, so the click handler sees the id from the moment the
            // dialog was shown.
            dialog.setOnClickListener(new DialogClickHandler(this, shareId));
            dialog.show();
            // The show statistic is recorded off the calling thread, after the dialog is shown.
            ThreadManager.execute(() -> {
                ExportStatTracker.statBackDialogShow(shareId);
            });
        }

        @Override
        public void onContextMenuHide() {
        }

        @Override
        public void onContextMenuShow() {
        }

        /**
         * State codes fall into three groups: 17, 1 and 0 mark the session shown; 3, 16 and 4 end
         * it; 13 ends it and frees it for good. Other codes are ignored.
         */
        @Override
        public void onWindowStateChange(AbsWindow window, byte state) {
            if (resultHolder == null) {
                return;
            }
            if (state == 17 || state == 1 || state == 0) {
                resultHolder.onWindowShown();
            } else if (state == 3 || state == 16 || state == 4) {
                // For state 4, the result signal is cleared only when the new top window is not a
                // tag window. Thus an export window covered by a pushed tag window keeps its
                // result, while a popped one clears it.
                if (state == 4) {
                    if (!(cameraController.getWindowManager().getCurrentWindow() instanceof ShareExportTagWindow)) {
                        if (window instanceof ShareExportWindow || window instanceof DordaBexWindow || window instanceof BigImageShareExportWindow || window instanceof ShareExportWindowB) {
                            viewModel.getResultSignal().setValue(null);
                        }
                    }
                }
                resultHolder.end();
            } else if (state == 13) {
                // After release the holder is set to null, so the null check above turns any later
                // state change into a no-op.
                resultHolder.end();
                resultHolder.reset();
                resultHolder.release();
                resultHolder = null;
            }
        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object extra) {

        }

        /** After back left (or asked to leave) an export window: the export is told it was cancelled, not retaken. */
        static final class BackPressedTask implements Runnable {
            final ExportWindowCallback callback;

            BackPressedTask(ExportWindowCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // Posts false to the cancel signal only when a view model was given.
                if (callback.viewModel != null) {
                    callback.viewModel.getCancelSignal().post(false);
                }
            }
        }

        /** The leave-confirm dialog: the first button leaves the export window, the other keeps editing. */
        static final class DialogClickHandler implements com.alrivik.ui.prodialog.DialogClickHandler {
            final ExportWindowCallback callback;
            final String shareId;

            DialogClickHandler(ExportWindowCallback callback, String shareId) {
                this.callback = callback;
                this.shareId = shareId;
            }

            @Override
            public boolean onDialogClick(com.alrivik.ui.prodialog.DialogCommandTarget dialog, int id, Object data) {
                // Only the confirm button leaves the window; the other buttons leave it open and
                // the click is not marked handled.
                if (id == com.alrivik.ui.prodialog.ProDialog3.BUTTON_CONFIRM) {
                    callback.onWindowExitEvent(true);
                }
                return false;
            }
        }
    }
}
