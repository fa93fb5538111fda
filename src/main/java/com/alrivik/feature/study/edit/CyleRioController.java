/*
 * Controller that opens the paper edit window when asked by message, and passes messages and
 * account notifications on to the open window managers. openEditWindow builds a view model, a
 * CyleRioWindowManager and a CyleRioWindow, links them, registers the manager as a listener and
 * pushes the window. The manager stays registered until its window detaches. A weak reference to
 * the newest manager lets the word tab message switch that manager's tab. onDestroy clears all
 * registered listeners.
 */
package com.alrivik.feature.study.edit;

import android.os.Message;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.filepicker.camera.CameraWindowHelper;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.imageocr.popmenu.OCRPopLayerManager;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.userop.SKSignInHelper;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import login.LoginManager;
import logging.Logger2;
import app.signedit.handlers.SignEditListenerRegistry;
import app.notification.PageEventIds;

import java.lang.ref.WeakReference;

public class CyleRioController extends BaseController {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Holds the managers of windows still attached; notifications reach them through
     * dispatchMessage.
     */
    private final SignEditListenerRegistry mListenerManager = new SignEditListenerRegistry();
    /**
     * Only the last opened manager, held weakly so the controller does not keep it alive after its
     * window is gone.
     */
    private WeakReference<CyleRioWindowManager> mWindowManagerRef;

    @Override
    public void onMessage(int id, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(id), msg});
            return;
        }
        if (id == MessageDef.MSG_OPEN_PAPER_EDIT_WINDOW || id == PageEventIds.MSG_OPEN_PAPER_EDIT) {
            Object obj = msg.obj;
            // A message whose obj is not a CyleRioContext fails the assertion and opens nothing.
            if (!(obj instanceof CyleRioContext)) {
                Logger2.assertFail();
            } else {
                openEditWindow((CyleRioContext) obj);
            }
        } else if (id == PageEventIds.MSG_OPEN_WORD_TAB) {
            // With no window opened yet, or its manager already collected, the message is ignored.
            WeakReference<CyleRioWindowManager> weakReference = this.mWindowManagerRef;
            if (weakReference == null) {
                return;
            }
            CyleRioWindowManager windowManager = weakReference.get();
            if (windowManager == null) {
                return;
            }
            // The top window is popped before the manager switches to its word tab.
            getWindowManager().popWindow(false);
            windowManager.switchToWordTab();
        }
    }

    private void openEditWindow(CyleRioContext params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, params});
            return;
        }
        // Format type 0 with no result data starts a fresh edit, so any CyleRioWindow already on
        // the stack is removed first.
        if (params.getFormatType() == 0 && params.getResultData() == null) {
            CameraWindowHelper.removeExistingWindow(getWindowManager(), CyleRioWindow.class);
        }
        // Tags the page record with the biz id under two keys and opens it; it is committed only
        // after the window is pushed and bound.
        if (params.getPageController() != null) {
            params.getPageController().put("tab_id", params.getBizId());
            params.getPageController().put("dim_0", params.getBizId());
            params.getPageController().begin();
        }
        params.markStep(1);
        params.getResultDomain().recordStep("window_show");
        printContext(params);
        CyleRioViewModel viewModel = new CyleRioViewModel(params);
        CyleRioWindowManager windowManager = new CyleRioWindowManager(params, viewModel, getWindowManager());
        CyleRioWindow window = new CyleRioWindow(getActivity(), params, viewModel);
        // The window is attached and onWindowCreate run before the manager is registered, so it
        // receives messages only once set up.
        windowManager.attachWindow(window);
        windowManager.onWindowCreate();
        this.mListenerManager.addListener(windowManager);
        this.mWindowManagerRef = new WeakReference<>(windowManager);
        getWindowManager().pushWindow(window, false);
        MemberManager2.bindWindow("camera_scan_filter", window, params.getCameraSubTab());
        // Attach events run nothing beyond the InstrumentAPI dispatch; detach unregisters the
        // manager, ending message delivery to that window.
        window.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onViewAttachedToWindow(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, v});
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, v});
                    return;
                }
                CyleRioController.this.mListenerManager.removeListener(windowManager);
            }
        });
        if (params.getPageController() != null) {
            params.getPageController().commit();
        }
    }

    private void printContext(CyleRioContext context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, context});
            return;
        }
        // Writes three of the context's flags as 1 or 0 in one line under the "paper_edit" tag.
        CyleRioLog.logInfo("paper_edit", "open window state : " + "auto_crop=" + (context.isAdFree() ? "1" : "0") + ";" + "remote_crop=" + (context.isPrintEnabled() ? "1" : "0") + ";" + "auto_filter=" + (context.isLocalMode() ? "1" : "0") + ";");
    }

    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        super.onDestroy();
        // Drops every registered manager, even those whose windows are still attached.
        this.mListenerManager.clearListeners();
        OCRPopLayerManager.getInstance().resetInitialized();
    }

    @Override
    public void onNotification(int id, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, Integer.valueOf(id), msg});
            return;
        }
        // Every notification first goes to all registered managers; the account ids below then
        // update LoginManager.
        this.mListenerManager.dispatchMessage(id, msg);
        if (NotificationDef.ACCOUNT_LOGIN_SUCCESS == id) {
            LoginManager.getInstance().onLoginSuccess();
        } else if (NotificationDef.ACCOUNT_LOGIN_CANCEL == id || NotificationDef.ACCOUNT_LOGIN_FAIL == id || NotificationDef.ACCOUNT_BIND_LOGIN_FAIL == id || NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL == id) {
            LoginManager.getInstance().onLoginFailed();
        } else if (NotificationDef.ACCOUNT_LOGOUT_SUCCESS == id) {
            LoginManager.getInstance().onLogout();
            // On logout the sign-in dialog flag for logged-out users is reset as well.
            SKSignInHelper.resetUnLoginDialogFlag();
        } else if (NotificationDef.ACCOUNT_BIND_MOBILE_SUCCESS == id) {
            LoginManager.getInstance().onBindMobileSuccess();
        } else if (NotificationDef.ACCOUNT_BIND_MOBILE_CANCEL == id || NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE == id) {
            LoginManager.getInstance().onBindMobileFailed();
        }
    }
}
