/*
 * Opens and closes the document import window in response to page messages. A DOC_IMPORT message
 * with file paths or path pairs gets a multi-file presenter, and a DOC_CONVERSION_IMPORT message
 * with a conversion task gets a conversion presenter. Each new window replaces the presenter held
 * in mPresenter and registers this controller as its callbacks. Back-key and exit events then
 * check that presenter's type to pick a confirmation dialog, and only a confirm pops the window
 * and cancels the presenter's tasks. A logout notification clears pending conversion tasks and
 * their queued pop requests.
 */
package com.alrivik.feature.cameraasset.document;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import app.notification.PageEventIds;

import com.bririlin.browser.R;
import com.alrivik.feature.cameraasset.docconversion.DocConversionManager;
import com.alrivik.feature.cameraasset.docconversion.DocConversionPresenter;
import com.alrivik.feature.cameraasset.docconversion.DocConversionTask;
import com.alrivik.feature.cameraasset.document.view.DocImportWindow;
import com.alrivik.feature.filepicker.camera.file.QFilePickerWindow;
import com.alrivik.feature.pop.PopRequestQueue;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.NotificationDef;
import com.ui.edittext.ContextMenuItem;

import appcontext.AppContextHolder;

import docimport.DocImportPresenter;
import docimport.ImportRequestData;
import docimport.ImportStats;
import docimport.MultiWindowPresenter;

/**
 *控制器
 */

public class DocImportController extends BaseController implements WindowCallbacks {
    /**
     * Presenter of the import window opened most recently. Its concrete type decides which exit
     * dialog appears, and nothing here clears it after the window closes; only the next open
     * message replaces it.
     */
    private DocImportPresenter mPresenter;

    public DocImportController() {
    }

    @Override
    public void onMessage(int type, Message message) {
        if (type == PageEventIds.DOC_IMPORT) {
            // instanceof is false for null, so a message with no payload also returns here without
            // opening anything.
            if (!(message.obj instanceof ImportRequestData)) {
                return;
            }
            //新建页面
            DocImportWindow window = new DocImportWindow(getContext());
            window.setWindowCallBacks(this);
            MultiWindowPresenter multiWindowPresenter = new MultiWindowPresenter();
            // Stored before the import starts so that exit handling and stopAllTasks act on this
            // window's presenter.
            mPresenter = multiWindowPresenter;
            multiWindowPresenter.attachView(window);
            ImportRequestData requestData = (ImportRequestData) message.obj;
            if (requestData != null) {
                // Paths take priority over pairs when both are set. If both are null, the window
                // is still pushed with nothing imported.
                if (requestData.paths != null) {
                    mPresenter.importFiles(requestData.paths, requestData.mode);
                } else if (requestData.pairs != null) {
                    mPresenter.importFilePairs(requestData.pairs, requestData.mode);
                }
                getWindowManager().pushWindow(window, false);
            }
        } else if (type == PageEventIds.DOC_IMPORT_CLOSE) {
            // Closing only acts when the import window is on top; otherwise the message is
            // ignored.
            AbsWindow window = getWindowManager().getCurrentWindow();
            if (window instanceof DocImportWindow) {
                AbsWindow bottomWindow = getWindowManager().getWindowBelow(window);
                // A file picker sitting directly beneath the import window is removed first, so
                // the pop lands on the window under the picker rather than on the picker itself.
                if (bottomWindow instanceof QFilePickerWindow) {
                    getWindowManager().removeWindow(bottomWindow);
                }
                getWindowManager().popWindow(false);
            }
        } else if (type == PageEventIds.DOC_CONVERSION_IMPORT) {
            if (!(message.obj instanceof DocConversionTask)) {
                return;
            }
            DocConversionTask task = (DocConversionTask) message.obj;
            if (task != null) {
                DocImportWindow window = new DocImportWindow(getContext());
                window.setWindowCallBacks(this);
                DocConversionPresenter conversionPresenter = new DocConversionPresenter(task);
                mPresenter = conversionPresenter;
                conversionPresenter.attachView(window);
                getWindowManager().pushWindow(window, false);
            }
        }
    }

    @Override
    public void onNotification(int type, Message message) {
        if (NotificationDef.ACCOUNT_LOGOUT_SUCCESS == type) {
            // Pending conversion tasks are dropped together with any queued pop requests tagged
            // "doc_conversion".
            DocConversionManager.getInstance().clearTasks();
            PopRequestQueue.getInstance().removeByTag("doc_conversion");
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
    }

    @Override
    public void onWindowExitEvent(boolean byKey) {
        // Any other presenter type, including null, shows no dialog and leaves the window open.
        if (mPresenter instanceof MultiWindowPresenter) {
            interceptMultiWindowExit(byKey);
        } else if (mPresenter instanceof DocConversionPresenter) {
            intercepDocConversionExit(byKey);
        }
    }

    /**
     * Asks the user to confirm leaving a running conversion. Only the confirm button pops the
     * window, passing byKey through, and then cancels the presenter's tasks; any other button just
     * lets the dialog go.
     */
    private void intercepDocConversionExit(boolean byKey) {
        Context context = AppContextHolder.getContext();
        ProDialog2 dialog = new ProDialog2(context, false, false);
        dialog.setDialogTitle(ResourceUtil.getString(R.string.DocImportController_097f6c67));
        dialog.setDialogContent(ResourceUtil.getString(R.string.DocImportController_09dee219));
        dialog.setDialogType(1);
        dialog.setDialogButtonText(
                ResourceUtil.getString(R.string.DocImportController_51304ca6),
                ResourceUtil.getString(R.string.DocImportController_59b7c06a));
        dialog.show();
        dialog.setOnClickListener((proDialog2, button, s) -> {
            if (button == ProDialog3.BUTTON_CONFIRM) {
                popWindow(byKey);
                stopAllTasks();
            }
            return false;
        });
    }

    private void popWindow(boolean byKey) {
        getWindowManager().popWindow(byKey);
    }

    /**
     * Guards against an exit event arriving before any open message has set a presenter.
     */
    private void stopAllTasks() {
        if (mPresenter != null) {
            mPresenter.cancelAllTasks();
        }
    }

    /**
     * Uses the same confirm flow as the conversion dialog, but also records statistics when the
     * dialog is shown and for each confirm or cancel choice.
     */
    private void interceptMultiWindowExit(boolean byKey) {
        Context context = AppContextHolder.getContext();
        ProDialog2 dialog = new ProDialog2(context, false, false);
        dialog.setDialogTitle(ResourceUtil.getString(R.string.DocImportController_b99f8aca));
        dialog.setDialogContent(ResourceUtil.getString(R.string.DocImportController_e95abaf1));
        dialog.setDialogType(1);
        dialog.setDialogButtonText(
                ResourceUtil.getString(R.string.DocImportController_ded92b82),
                ResourceUtil.getString(R.string.DocImportController_f8cec831));
        dialog.show();
        ImportStats.statMultiExitDialogShow();
        dialog.setOnClickListener((proDialog2, button, s) -> {
            if (button == ProDialog3.BUTTON_CONFIRM) {
                popWindow(byKey);
                stopAllTasks();
                ImportStats.statMultiExitConfirm();
            } else if (button == ProDialog3.BUTTON_CANCEL) {
                ImportStats.statMultiExitCancel();
            }
            return false;
        });
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow p, int keyCode, KeyEvent event) {
        // Back-key releases on a non-null window are always consumed, so default back handling
        // never runs. The exit dialog appears only when the event also has flag bit 0x40, and
        // onWindowExitEvent then gets byKey false.
        if (p != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if ((event.getFlags() & 0x40) != 0) {
                onWindowExitEvent(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public View onGetViewBehind(View previewView) {
        // Returns the window under the current one as the view behind it.
        return getEnv().getWindowManager().getWindowBelow(getEnv().getWindowManager().getCurrentWindow());
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public void onContextMenuShow() {}

    @Override
    public void onContextMenuHide() {}

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object extra) {}
}
