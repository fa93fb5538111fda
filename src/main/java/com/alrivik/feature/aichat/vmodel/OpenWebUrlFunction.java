/*
 * Singleton function step that opens the URL held by the QcWebServiceLazyImpl in a web window.
 * execute first checks that both the response text and the URL are non-empty; if either is empty
 * it returns a CaptureCallback holding only the dialog's dismiss task. On success it posts
 * LOAD_URL through MessageCenter with a WebWindowParams, then returns a callback set to
 * auto-finish with FinishType.OpenCustomPage. The Continuation is only passed on to the hook.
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
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import kotlin.coroutines.Continuation;

import message.MessageCenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OpenWebUrlFunction implements BackupDeviceStore {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final OpenWebUrlFunction INSTANCE = new OpenWebUrlFunction();

    @Nullable
    @Override
    public Object execute(@NotNull BindProgressDialog bindProgressDialog,
                          @NotNull DeviceNameInfo responseText,
                          @NotNull QcWebServiceLazyImpl qcWebServiceLazyImpl,
                          @NotNull Continuation<? super CaptureCallback> $completion) {
        ISurgeon surgeon = $surgeonFlag;
        // A hook supporting id "1" replaces the whole method, and its result is returned as is.
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon.surgeon$dispatch("1", new Object[]{this, bindProgressDialog, responseText,
                    qcWebServiceLazyImpl, $completion});
        }
        String url = qcWebServiceLazyImpl.getUrl();
        // An empty response text or a null or empty URL stops early; for example, text "" with any
        // URL sends no window message.
        if (responseText.getText().length() == 0
                || (url == null || url.length() == 0)) {
            DialogDismissTask task = bindProgressDialog.getDismissTask();
            CaptureCallback callback = new CaptureCallback(true, false, task,
                    null, null, null, null, null, null, 506, null);
            return callback;
        }
        DialogDismissTask task = bindProgressDialog.getDismissTask();
        CaptureCallback callback = new CaptureCallback(true, false, task,
                null, FinishType.OpenCustomPage, null, null, null, null, 490, null);
        WebWindowParams params = new WebWindowParams();
        // The URL is fetched again here rather than reusing the local that was checked above.
        params.url = qcWebServiceLazyImpl.getUrl();
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        // Both values are set after construction, so the returned callback carries them whatever
        // the constructor arguments were.
        callback.setAutoFinish(true);
        callback.setFinishType(FinishType.OpenCustomPage);
        return callback;
    }
}
