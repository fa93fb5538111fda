package com.alrivik.feature.clouddrive.tornevo;

import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.elmeza.group.model.SendFileMessageData;

import java.util.List;

import appcontext.AppContextHolder;

/**
 * Shows the send-to-computer dialog of a file message once its files were processed; the dialog
 * comes from the registered SendDialogFactory, and only one is shown at a time.
 */
public class TorneVoDialogManager {

    private AbsProDialog dialog;

    public static class TorneVoDialogManagerHolder {
        private static final TorneVoDialogManager INSTANCE = new TorneVoDialogManager();

        public static TorneVoDialogManager getInstance() {
            return INSTANCE;
        }
    }

    /** Must run on the UI thread. Does nothing before a factory is registered. */
    static void showSendDialog(TorneVoDialogManager manager, SendFileHelper.SendFileCallback callback, SendFileMessageData message,
                               List files, boolean isLocal, String pageName, String conversationId, String groupId, String fromWhere) {
        SendDialogFactory factory = SendDialogFactoryRegistrar.getSendFactory();
        if (factory == null || message == null) {
            return;
        }
        if (manager.dialog != null) {
            manager.dialog.dismiss();
        }
        manager.dialog = factory.createDialog(AppContextHolder.getContext(), message, (List<SendFileToPCModel>) files, isLocal,
                pageName, () -> manager.dialog = null);
        if (manager.dialog != null) {
            manager.dialog.show();
        }
    }
}
