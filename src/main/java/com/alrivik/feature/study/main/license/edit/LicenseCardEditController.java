package com.alrivik.feature.study.main.license.edit;

import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.google.common.util.concurrent.ListenableFuture;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

/**
 * Opens the license card edit window on {@link MessageDef#MSG_OPEN_LICENSE_CARD_EDIT_WINDOW} with
 * the {@link EditParams} the scan tab sends, fills the window's view model with the scanned
 * session once it is ready, and starts the share/export panel on
 * {@link MessageDef#MSG_LICENSE_CARD_EXPORT}.
 */
public class LicenseCardEditController extends BaseController implements WindowCallbacks {
    private static final String TAG = "LicenseCardEdit";

    private LicenseCardEditWindow mWindow;
    private LicenseCardEditViewModel mViewModel;
    private EditParams mEditParams;
    private LicenseCardShareExportHandler mShareExportHandler;

    /**
     * What the scan side hands on when it opens the edit window: the card id and the entry the
     * scan came from, and the provider of the scanned session.
     */
    public static class EditParams {
        public String sessionId;
        public String folderTag;
        public LicenseSessionFutureProvider sessionProvider;
    }

    /** What the edit window is built with: the filters it offers and the entry for its stats. */
    public static class EntryData {
        public final LicenseFilterConfig filterConfig;
        public final String queryEntry;

        public EntryData(LicenseFilterConfig filterConfig, String queryEntry) {
            this.filterConfig = filterConfig;
            this.queryEntry = queryEntry;
        }
    }

    /**
     * Takes a new scan of one page of the open card: the scanned session is merged into the edit
     * session at that page's index when it is done.
     */
    public static class ScanStepHandler {
        public final LicenseCardEditController controller;

        public ScanStepHandler(LicenseCardEditController controller) {
            this.controller = controller;
        }

        public void onScanResult(ListenableFuture<LicenseEditSession> future, int index) {
            controller.mViewModel.getProcessState().update(new Pair<>(1, true));
            future.addListener(new ScanResultTask(this, controller.mViewModel, future, index), ThreadManager.getMainExecutor());
        }
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_LICENSE_CARD_EDIT_WINDOW) {
            if (msg != null && msg.obj instanceof EditParams) {
                openWindow((EditParams) msg.obj);
            }
        } else if (what == MessageDef.MSG_LICENSE_CARD_EXPORT) {
            export();
        }
    }

    private void openWindow(EditParams params) {
        mEditParams = params;
        mViewModel = new LicenseCardEditViewModel();
        mViewModel.getProcessState().observeForever(new PairObserver());
        EntryData entryData = new EntryData(new LicenseFilterConfig(PaperImageType.TYPE_CORRECT), params.folderTag);
        mWindow = new LicenseCardEditWindow(getContext(), entryData, mViewModel);
        mWindow.setWindowCallBacks(this);
        getWindowManager().pushWindow(mWindow, true);
        // The window shows loading code 1 until the session has been drawn.
        mViewModel.getLoadingEvent().setValue(new Pair<>(1, true));
        if (params.sessionProvider != null) {
            final ListenableFuture<LicenseEditSession> future = params.sessionProvider.getSessionFuture();
            final LicenseCardEditViewModel viewModel = mViewModel;
            future.addListener(() -> onSessionReady(viewModel, future), ThreadManager.getMainExecutor());
        }
    }

    /** The session goes to the view model of the window it was opened for. */
    private static void onSessionReady(LicenseCardEditViewModel viewModel, ListenableFuture<LicenseEditSession> future) {
        try {
            LicenseEditSession session = future.get();
            if (session != null) {
                viewModel.setEditSession(session, true);
            } else {
                viewModel.getLoadingEvent().setValue(new Pair<>(1, false));
            }
        } catch (Throwable throwable) {
            handleTaskError(throwable);
            viewModel.getLoadingEvent().setValue(new Pair<>(1, false));
        }
    }

    private void export() {
        if (mViewModel == null || mViewModel.getEditSession() == null) {
            return;
        }
        mShareExportHandler = new LicenseCardShareExportHandler("license", true, mViewModel);
        mShareExportHandler.showShareExportDialog();
    }

    /** A page scanned again for the open card has been merged; the window shows the result. */
    public static void handleScanResult(LicenseCardEditController controller, LicenseEditSession scanResult) {
        if (controller.mViewModel == null || controller.mViewModel.getEditSession() == null) {
            return;
        }
        controller.mViewModel.getEditSession().putExtras(scanResult.getExtras());
        controller.mViewModel.getProcessState().update(new Pair<>(1, false));
    }

    public static void handleTaskError(Throwable throwable) {
        Logger2.error(TAG + " task error", throwable);
    }

    public static void handleError(Throwable throwable) {
        Logger2.error(TAG + " error", throwable);
    }

    /** The process state is (code, running); it is only logged. */
    public static void onProcessStateChanged(Pair state) {
        if (state != null) {
            Logger2.info(TAG + " process " + state.first + " " + state.second);
        }
    }

    @Override
    public void onWindowExitEvent(boolean showAnim) {
        getWindowManager().popWindow(showAnim);
        mWindow = null;
        mViewModel = null;
        mEditParams = null;
        mShareExportHandler = null;
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public View onGetViewBehind(View child) {
        return getWindowManager().getWindowBelow(getWindowManager().getTopWindow());
    }
}
