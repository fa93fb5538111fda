package com.alrivik.ui.prodialog;

/**
 * Marks a view that listens to the pro dialogs it opens. It adds no method: clicks and commands
 * arrive through the {@link DialogClickHandler} and {@link CommandListener} given to the dialog.
 */
public interface ProDialogListener {
}
