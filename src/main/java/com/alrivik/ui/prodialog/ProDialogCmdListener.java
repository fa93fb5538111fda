package com.alrivik.ui.prodialog;

/**
 * Command listener of the app's dialogs that receives the dialog as a {@link ProDialog3}; it is a
 * {@link CommandListener}, so it can be handed to {@code setOnCmdListener}. The commands are the
 * {@code AbsProDialog.CMD_*} values (show, dismiss, back, ...). Override the variant the listener
 * uses; each passes the command on to the next.
 */
public interface ProDialogCmdListener extends CommandListener {

    @Override
    default void onCommand(DialogCommandTarget dialog, int id, int value, Object data) {
        onDialogCmd(dialog instanceof ProDialog3 ? (ProDialog3) dialog : null, id, value, data);
    }

    default void onDialogCmd(ProDialog3 dialog, int source, int command, Object data) {
        onDialogEvent(dialog, source, command, data);
    }

    default void onDialogEvent(ProDialog3 dialog, int source, int command, Object data) {
        onCmd(dialog, source, command, data);
    }

    default void onCmd(IProDialog dialog, int source, int command, Object data) {
    }
}
