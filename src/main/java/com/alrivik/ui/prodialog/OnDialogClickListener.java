package com.alrivik.ui.prodialog;

/** The {@link DialogClickHandler} under the name some dialogs use. */
public interface OnDialogClickListener extends DialogClickHandler {
}
