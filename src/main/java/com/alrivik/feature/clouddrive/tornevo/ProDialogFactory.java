/*
 * Builds the send-to-PC dialog by creating a SendToPCController.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.content.Context;

import com.elmeza.group.model.SendFileMessageData;
import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel;
import com.alrivik.ui.prodialog.AbsProDialog;

import java.util.List;

public class ProDialogFactory implements SendDialogFactory {
    @Override
    public AbsProDialog createDialog(Context context, SendFileMessageData messageData, List<SendFileToPCModel> files, boolean isAll, String showPage, final SendDialogFactory.DialogCloseCallback callback) {
        // Adapts the factory's DialogCloseCallback to the controller's own callback type, which
        // forwards only onDialogClose.
        SendToPCController.SendToPCCallback sendToPCCallback;
        if (callback != null) {
            sendToPCCallback = new SendToPCController.SendToPCCallback() {
                @Override
                public void onDialogClose() {
                    callback.onDialogClose();
                }
            };
        } else {
            // With no caller callback the controller gets null rather than a no-op wrapper.
            sendToPCCallback = null;
        }
        return new SendToPCController(context, messageData, files, isAll, showPage, sendToPCCallback);
    }
}
