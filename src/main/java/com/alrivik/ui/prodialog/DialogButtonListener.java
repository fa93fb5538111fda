package com.alrivik.ui.prodialog;

/**
 * Marks a view that the dialogs it opens report their buttons to. It adds no method: the buttons
 * themselves arrive through the {@link DialogClickHandler} given to the dialog.
 */
public interface DialogButtonListener {
}
