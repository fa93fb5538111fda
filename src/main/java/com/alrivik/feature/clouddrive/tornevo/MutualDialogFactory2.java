/*
 * Dialog factory that builds and feeds MutualMessageDialog; any other BaseProDialog passed in is
 * ignored. createDialog and updateMessages hand the dialog a copy of the message list, while
 * setMessages passes the caller's list itself.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.content.Context;

import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel;
import com.alrivik.ui.prodialog.BaseProDialog;

import java.util.ArrayList;
import java.util.List;

public class MutualDialogFactory2 implements MutualDialogFactory {
    @Override
    public void setMessages(BaseProDialog baseProDialog, List<MutualPCMessageModel> messages) {
        if (baseProDialog instanceof MutualMessageDialog) {
            ((MutualMessageDialog) baseProDialog).setMessages(messages);
        }
    }

    @Override
    public BaseProDialog createDialog(Context context, List<MutualPCMessageModel> messages, String showPage, String groupId) {
        // The copy is shallow: later adds or removes on the caller's list do not reach the dialog,
        // but the model objects are shared.
        return new MutualMessageDialog(context, new ArrayList(messages), showPage, groupId);
    }

    @Override
    public void updateMessages(BaseProDialog baseProDialog, List<MutualPCMessageModel> messages, String showPage, String groupId) {
        if (baseProDialog instanceof MutualMessageDialog) {
            ((MutualMessageDialog) baseProDialog).updateMessages(new ArrayList(messages), showPage, groupId);
        }
    }
}
