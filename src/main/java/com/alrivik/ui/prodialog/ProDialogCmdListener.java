package com.alrivik.ui.prodialog;

/**
 * Command listener of the app's dialogs that receives the dialog as a {@link ProDialog3}; it is a
 * {@link CommandListener}, so it can be handed to {@code setOnCmdListener}. The commands are the
 * {@code AbsProDialog.CMD_*} values (show, dismiss, back, ...).
 */
public interface ProDialogCmdListener extends CommandListener {

    void onDialogCmd(ProDialog3 dialog, int source, int command, Object data);

    @Override
    default void onCommand(DialogCommandTarget dialog, int id, int value, Object data) {
        onDialogCmd(dialog instanceof ProDialog3 ? (ProDialog3) dialog : null, id, value, data);
    }
}
