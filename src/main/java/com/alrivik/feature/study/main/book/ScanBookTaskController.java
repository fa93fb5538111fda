/*
 * Drives book-scan capture by handing each shot straight to the take-picture callback found in the
 * chat context. The constructor binds the context and then looks up that callback once, keeping it
 * for the controller's lifetime. setCaptureMode stores the mode and forwards it at once, and
 * capture applies the stored mode again, together with the target and result callback, before
 * passing the node on. Exiting, cancelling and submitting all finish the task and report true.
 */
package com.alrivik.feature.study.main.book;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import app.camera.viewmodel.ChatContext2;
import app.scan.model.PaperPageNode;
import app.scan.edit.ScanTarget;
import com.alrivik.feature.study.edit.task.main.MultiTakeTab;
import com.alrivik.feature.study.edit.task.main.ScanBookTakePicCallback;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

public class ScanBookTaskController implements ScanBookCaptureStrategy {
    // Hotfix hook: when a patch is installed, calls are routed to it instead.
    private static transient ISurgeon $surgeonFlag;
    private final ScanBookTakePicCallback task;
    private ScanBookTabManager.BookCaptureMode captureMode;

    public ScanBookTaskController(StudyCameraWindowConfig config, ChatContext2 chatContext) {
        ScanBookContextBinder.bind(chatContext);
        // The cast throws ClassCastException if the listener found is not a
        // ScanBookTakePicCallback, and since task is final it is never replaced.
        this.task = (ScanBookTakePicCallback) MultiTakeTab.findTakePicListener(chatContext);
    }

    public boolean handleExit() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        task.finish();
        return true;
    }

    public void prepare() {
        ISurgeon surgeon = $surgeonFlag;
        // Without a patch this does nothing, and with one the call simply falls through to the
        // end.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        }
    }

    @Override
    public void capture(@NonNull PaperPageNode node, @NonNull ScanTarget target, @NonNull ResultCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, node, target, callback});
            return;
        }
        // Target, mode and callback are set before onItemAdded so the task already holds them when
        // the node arrives; captureMode is still null here if setCaptureMode was never called.
        ScanBookTakePicCallback listener = task;
        listener.setBookInfo(target);
        listener.setCaptureMode(captureMode);
        listener.setBookListener(callback);
        listener.onItemAdded(node);
    }

    @Override
    public void setCaptureMode(ScanBookTabManager.BookCaptureMode mode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, mode});
            return;
        }
        // Forwarding at once keeps the task in step before the next capture, which sets the same
        // mode again.
        captureMode = mode;
        task.setCaptureMode(mode);
    }

    public boolean cancel(String cancelSource) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this, cancelSource});
        }
        // Cancelling ends the task the same way handleExit does and reports it as handled.
        task.finish();
        return true;
    }

    @Override
    public boolean hasPendingPages() {
        // Each shot is handed to the task at once, so none is held here.
        return false;
    }

    @Override
    public void reset() {
        // Nothing of a single shot is held here; captureMode stays for the next shot.
    }

    @Override
    public boolean submitInput(String moreImagePath) {
        // Submitting hands the pages on to the task by leaving it, as handleExit does.
        return handleExit();
    }
}
