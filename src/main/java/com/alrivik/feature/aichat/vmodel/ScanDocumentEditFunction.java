/*
 * Singleton function step that hands the recognized text from DeviceNameInfo to the paper edit
 * window. Empty text returns a CaptureCallback with just the dialog's dismiss task. Otherwise the
 * text is wrapped in a PageContent inside an EditPage named "ai_confirmation_page". That single
 * page is submitted to a BaseCyleRioTask tagged "scan_document", and MSG_OPEN_PAPER_EDIT_WINDOW is
 * posted with the task's context. The success callback carries the dismiss task and
 * FinishType.OpenCustomPage.
 */
package com.alrivik.feature.aichat.vmodel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.function.BackupDeviceStore;
import com.alrivik.chat.function.BindProgressDialog;
import com.alrivik.chat.function.CaptureCallback;
import com.alrivik.chat.function.DeviceNameInfo;
import com.alrivik.chat.function.DialogDismissTask;
import com.alrivik.chat.function.FinishType;
import com.alrivik.chat.function.QcWebServiceLazyImpl;
import com.alrivik.feature.study.edit.task.main.BaseCyleRioTask;
import com.ucweb.common.util.msg.MessageDef;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import message.MessageCenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import page.EditPage;
import page.PageContent;

public final class ScanDocumentEditFunction implements BackupDeviceStore {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final ScanDocumentEditFunction INSTANCE = new ScanDocumentEditFunction();

    @Nullable
    @Override
    public Object execute(@NotNull BindProgressDialog bindProgressDialog,
                          @NotNull DeviceNameInfo deviceNameInfo,
                          @NotNull QcWebServiceLazyImpl qcWebServiceLazyImpl,
                          @NotNull Continuation<? super CaptureCallback> $completion) {
        ISurgeon surgeon = $surgeonFlag;
        // A hook supporting id "1" takes over the call, and its result is returned instead.
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon.surgeon$dispatch("1", new Object[]{this, bindProgressDialog, deviceNameInfo,
                    qcWebServiceLazyImpl, $completion});
        }
        // Only the text is checked; the URL from qcWebServiceLazyImpl is never read in this
        // method.
        if (deviceNameInfo.getText().length() == 0) {
            DialogDismissTask task = bindProgressDialog.getDismissTask();
            CaptureCallback callback = new CaptureCallback(true, false, task,
                    null, null, null, null, null, null, 504, null);
            return callback;
        }
        BaseCyleRioTask answer = new BaseCyleRioTask("scan_document", null);
        EditPage data = new EditPage("ai_confirmation_page");
        data.addContent(new PageContent(deviceNameInfo.getText()));
        // The results are submitted before the message is built from getContext, and false is
        // passed as the second submitResults argument.
        answer.submitResults(CollectionsKt.listOf(data), false);
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_EDIT_WINDOW, 0, 0,
                answer.getContext());
        DialogDismissTask task = bindProgressDialog.getDismissTask();
        // Unlike the empty-text path, the second flag is true and the finish type is set in the
        // constructor.
        CaptureCallback callback = new CaptureCallback(true, true, task, null,
                FinishType.OpenCustomPage, null, null, null, null, 488, null);
        return callback;
    }
}
