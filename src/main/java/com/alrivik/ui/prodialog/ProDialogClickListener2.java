package com.alrivik.ui.prodialog;

/** The {@link ProDialogClickListener} under the name some dialogs use. */
public interface ProDialogClickListener2 extends ProDialogClickListener {
}
