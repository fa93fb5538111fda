package com.alrivik.ui.prodialog;

/**
 * Click listener of the app's dialogs that receives the dialog as a {@link ProDialog3}. It is a
 * {@link DialogClickHandler}, so it can be handed to {@code setOnClickListener} of any dialog.
 * Return true to keep the dialog open.
 */
public interface ProDialogClickListener extends DialogClickHandler {

    boolean onDialogClick(ProDialog3 dialog, int id, Object data);

    @Override
    default boolean onDialogClick(DialogCommandTarget dialog, int id, Object data) {
        return onDialogClick(dialog instanceof ProDialog3 ? (ProDialog3) dialog : null, id, data);
    }
}
