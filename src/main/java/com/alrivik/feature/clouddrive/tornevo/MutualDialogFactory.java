package com.alrivik.feature.clouddrive.tornevo;

import android.content.Context;

import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel;
import com.alrivik.ui.prodialog.BaseProDialog;

import java.util.List;

/** Builds and fills the dialog that shows the messages received from the user's computer. */
public interface MutualDialogFactory {

    BaseProDialog createDialog(Context context, List<MutualPCMessageModel> messages, String showPage, String groupId);

    void setMessages(BaseProDialog dialog, List<MutualPCMessageModel> messages);

    void updateMessages(BaseProDialog dialog, List<MutualPCMessageModel> messages, String showPage, String groupId);
}
