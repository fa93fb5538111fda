package com.alrivik.ui.prodialog;

/** The ids of the dialog buttons under the short names some dialogs use. */
public final class ProDialogConstants {

    public static final int ID_YES = DialogCommandTarget.YES_BUTTON_ID;
    public static final int ID_NO = DialogCommandTarget.NO_BUTTON_ID;

    private ProDialogConstants() {
    }
}
