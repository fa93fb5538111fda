/*
 * Handles cancellation of the controller's login dialog. It clears the dialog-creating flag, then
 * runs a cancel task either directly or through the host's retain-login check. Last, it replays a
 * deferred UI action if one was queued recently.
 */
package com.alrivik.feature.personal.mianpage;

import android.content.DialogInterface;
import android.os.SystemClock;

import host.HostServicesRegistry;

import com.ucweb.common.util.thread.ThreadManager;

import app.bridge.RetainLoginChecker;

import hostapi.UserOpHelper;

public final class PersonalCancelListener implements DialogInterface.OnCancelListener {
    public final PersonalController owner;

    public PersonalCancelListener(PersonalController controller) {
        this.owner = controller;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        PersonalController controller = this.owner;
        // The flag is cleared before anything else, so a new login dialog can be created whatever
        // the cancel path does next.
        PersonalController.getLoginDialogCreating(controller).set(false);
        PersonalController$3$1 cancelTask = new PersonalController$3$1();
        if (HostServicesRegistry.isInitialized()) {
            UserOpHelper userOpHelper = HostServicesRegistry.getInstance().getUserOpHelper();
            Object loginParams = PersonalController.getLoginParams(controller);
            // When the host reports that it showed no retain-login prompt, the cancel task runs
            // here at once; otherwise the task is handed to the host.
            if (!((RetainLoginChecker) userOpHelper).showRetainLoginIfNeeded(cancelTask, loginParams)) {
                cancelTask.run();
            }
        } else {
            cancelTask.run();
        }
        // The pending runnable is posted only if it was set under 120000 ms (two minutes) of
        // uptime ago, and is then cleared so it runs once.
        if (!(PersonalController.getPendingAfterCancelLoginRunnable(controller) == null || SystemClock.uptimeMillis() - PersonalController.getPendingCancelLoginStartTime(controller) >= 120000)) {
            ThreadManager.post(ThreadManager.THREAD_UI, PersonalController.getPendingAfterCancelLoginRunnable(controller));
            PersonalController.setPendingAfterCancelLoginRunnable(controller, null);
        }
    }
}
