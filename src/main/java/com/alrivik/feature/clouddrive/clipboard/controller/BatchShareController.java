package com.alrivik.feature.clouddrive.clipboard.controller;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.clouddrive.clipboard.bean.BatchSaveAsResponse;
import com.alrivik.feature.clouddrive.clipboard.bean.DetailInfo;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import appstatus.AppStatusHelper;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * The windows of a batch of cloud drive share links (see QuarkBatchUrlManager, which keeps the
 * batches by event id): the batch share window that lists the links of a batch, and the result
 * window that tells how saving them went.
 * <ul>
 * <li>MSG_OPEN_BATCH_SHARE_WINDOW (the batch's event id) opens the batch window, or refreshes it
 * when it already shows that batch; MSG_UPDATE_BATCH_SHARE_WINDOW and N_CLOUD_BATCH_SHARE_GET_DATA
 * refresh it with the link details that arrived;</li>
 * <li>MSG_RESULT_BATCH_SHARE_WINDOW (arg1 the code, a BatchSaveAsResponse) closes the batch windows
 * and opens the result window;</li>
 * <li>the close messages close the top batch window, all batch windows, or all result windows;</li>
 * <li>another clipboard dialog (single link, cloud drive text, u-token) closes the batch windows, and
 * N_CLOUD_CHECK_BATCH_DATA_CLEAR closes every window of the batch;</li>
 * <li>a change of the cloud drive membership is shown in the result window (its upgrade banner);
 * going to the background hides the keyboard of the batch window.</li>
 * </ul>
 */
public class BatchShareController extends BaseController implements WindowCallBacks {

    private final List<BatchShareWindow> mShareWindows = new ArrayList<>();
    private final List<BatchShareSaveResultWindow> mResultWindows = new ArrayList<>();

    /** The id of a link in the stats of a batch: its share id. */
    public static CharSequence mapDetailInfo(DetailInfo detailInfo) {
        String pwdId = detailInfo == null ? null : detailInfo.getPwdId();
        return pwdId == null ? "" : pwdId;
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (msg == null) {
            return;
        }
        if (what == MessageDef.MSG_OPEN_BATCH_SHARE_WINDOW) {
            openShareWindow(msg.obj instanceof String ? (String) msg.obj : null);
        } else if (what == MessageDef.MSG_UPDATE_BATCH_SHARE_WINDOW) {
            refreshShareWindows(msg.obj instanceof String ? (String) msg.obj : null);
        } else if (what == MessageDef.MSG_CLOSE_CURRENT_BATCH_SHARE_WINDOW) {
            closeCurrentShareWindow();
        } else if (what == MessageDef.MSG_CLOSE_ALL_BATCH_SHARE_WINDOW) {
            closeAll(mShareWindows);
        } else if (what == MessageDef.MSG_CLOSE_ALL_BATCH_SHARE_RESULT_WINDOW) {
            closeAll(mResultWindows);
        } else if (what == MessageDef.MSG_RESULT_BATCH_SHARE_WINDOW) {
            BatchSaveAsResponse result = msg.obj instanceof BatchSaveAsResponse ? (BatchSaveAsResponse) msg.obj : null;
            openResultWindow(msg.arg1, result);
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_CLOUD_BATCH_SHARE_GET_DATA) {
            refreshShareWindows(msg != null && msg.obj instanceof String ? (String) msg.obj : null);
        } else if (what == NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED) {
            for (BatchShareSaveResultWindow window : mResultWindows) {
                window.onMemberChanged();
            }
        } else if (what == NotificationDef.N_ON_SHARE_SINGLE_LINK_CLIPBOARD_SHOW
                || what == NotificationDef.N_ON_CLOUD_DRIVE_CLIPBOARD_SHOW
                || what == NotificationDef.N_ON_U_TOKEN_DIALOG_SHOW) {
            // Another clipboard dialog takes the place of the batch.
            closeAll(mShareWindows);
        } else if (what == NotificationDef.N_ON_SHARE_BATCH_LINK_CLIPBOARD_SHOW) {
            // A new batch: the result of the last one is no longer of interest.
            closeAll(mResultWindows);
        } else if (what == NotificationDef.N_CLOUD_CHECK_BATCH_DATA_CLEAR) {
            closeAll(mShareWindows);
            closeAll(mResultWindows);
        } else if (what == NotificationDef.N_FOREGROUND_CHANGE) {
            if (!AppStatusHelper.isForeground() && !mShareWindows.isEmpty()) {
                ThreadManager.post(ThreadManager.THREAD_UI, new HideKeyboardTask());
            }
        }
    }

    private void openShareWindow(String eventId) {
        WindowManager2 wm = getWindowManager();
        if (wm == null || getContext() == null) {
            return;
        }
        prune(mShareWindows);
        AbsWindow current = wm.getCurrentWindow();
        if (current instanceof BatchShareWindow
                && TextUtils.equals(((BatchShareWindow) current).getEventId(), eventId)) {
            ((BatchShareWindow) current).refreshData();
            return;
        }
        BatchShareWindow window = new BatchShareWindow(getContext(), wm, eventId);
        mShareWindows.add(window);
        window.setWindowCallBacks(this);
        wm.pushWindow(window, false);
    }

    /** Refreshes the batch windows of eventId; every batch window when it is empty. */
    private void refreshShareWindows(String eventId) {
        prune(mShareWindows);
        for (BatchShareWindow window : mShareWindows) {
            if (TextUtils.isEmpty(eventId) || TextUtils.equals(window.getEventId(), eventId)) {
                window.refreshData();
            }
        }
    }

    private void closeCurrentShareWindow() {
        prune(mShareWindows);
        if (mShareWindows.isEmpty()) {
            return;
        }
        BatchShareWindow window = mShareWindows.remove(mShareWindows.size() - 1);
        WindowManager2 wm = getWindowManager();
        if (wm != null) {
            wm.removeWindow(window, true);
        }
    }

    private void openResultWindow(int code, BatchSaveAsResponse result) {
        WindowManager2 wm = getWindowManager();
        if (wm == null || getContext() == null) {
            return;
        }
        closeAll(mShareWindows);
        closeAll(mResultWindows);
        BatchShareSaveResultWindow window = new BatchShareSaveResultWindow(getContext(), wm, code, result);
        mResultWindows.add(window);
        window.setWindowCallBacks(this);
        wm.pushWindow(window, false);
    }

    private <T extends AbsWindow> void closeAll(List<T> windows) {
        WindowManager2 wm = getWindowManager();
        List<T> closing = new ArrayList<>(windows);
        windows.clear();
        if (wm == null) {
            return;
        }
        for (int i = closing.size() - 1; i >= 0; i--) {
            T window = closing.get(i);
            if (wm.isWindowInCurrentStack(window)) {
                wm.removeWindow(window, false);
            }
        }
    }

    /** Forgets the windows that were closed some other way (back key, their own close button). */
    private <T extends AbsWindow> void prune(List<T> windows) {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (!wm.isWindowInCurrentStack(windows.get(i))) {
                windows.remove(i);
            }
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                getWindowManager().removeWindow(window, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        getWindowManager().popWindow(!immediately);
    }
}
