package com.alrivik.feature.clouddrive.tornevo;

import android.content.Context;

import com.elmeza.group.model.SendFileMessageData;
import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel;
import com.alrivik.ui.prodialog.AbsProDialog;

import java.util.List;

/** Builds the dialog that sends files to the user's computer. */
public interface SendDialogFactory {

    /** Hears that the send dialog closed. */
    interface DialogCloseCallback {
        void onDialogClose();
    }

    AbsProDialog createDialog(Context context, SendFileMessageData messageData, List<SendFileToPCModel> files,
                              boolean isAll, String showPage, DialogCloseCallback callback);
}
