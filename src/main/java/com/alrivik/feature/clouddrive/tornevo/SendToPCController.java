package com.alrivik.feature.clouddrive.tornevo;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.toast.ToastManager;
import com.elmeza.group.model.SendFileMessageData;

import java.util.List;

/**
 * The dialog shown while the files of a chat message are sent to the user's computer (made by
 * {@link ProDialogFactory} once the send has started): it names the files, shows the state of the
 * send on its button and tells the callback when it closes. The message itself is sent by the caller.
 */
public class SendToPCController extends TransferBaseDialog {

    /** Hears that the send dialog closed. */
    public interface SendToPCCallback {
        default void onDialogClose() {
        }
    }

    private final List<SendFileToPCModel> files;
    private final SendToPCCallback callback;
    private SendToPCState.SendToPCStatus sendStatus = SendToPCState.SendToPCStatus.PROCESSING;
    private int currentParentType;

    public SendToPCController(Context context, SendFileMessageData messageData, List<SendFileToPCModel> files,
                              boolean isAll, String showPage, SendToPCCallback callback) {
        super(context);
        this.files = files;
        this.callback = callback;
        addNewRow().addTitle("发送到电脑");
        addNewRow().addMessage(describeFiles());
        addNewRow().addYesButton("发送中");
        setYesButtonDefaultStyle();
    }

    /** "a.pdf", or "a.pdf 等3个文件" for several files. */
    private String describeFiles() {
        if (files == null || files.isEmpty()) {
            return "";
        }
        String first = files.get(0).getFileName();
        if (TextUtils.isEmpty(first)) {
            first = "文件";
        }
        return files.size() == 1 ? first : first + " 等" + files.size() + "个文件";
    }

    public SendToPCState.SendToPCStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(SendToPCState.SendToPCStatus status) {
        this.sendStatus = status;
    }

    /** The type of the folder the files were sent from, as the last button update gave it. */
    public int getCurrentParentType() {
        return currentParentType;
    }

    /** Shows on the button whether the send still runs; the send and parent types are those of the last send. */
    public void updateSendButton(boolean sending, int sendType, int parentType) {
        this.currentParentType = parentType;
        DialogButton button = getYesButton();
        if (button != null) {
            button.setText(sending ? "发送中" : sendStatus == SendToPCState.SendToPCStatus.FAIL ? "发送失败" : "已发送");
        }
    }

    /** The files reached the computer: says so and closes the dialog. */
    public void handleSendSuccess() {
        ToastManager.getInstance().showToast("已发送到电脑", 0);
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onDialogClose();
        }
    }
}
