package com.alrivik.ui.prodialog;

/** The ids of the dialog buttons, as click listeners receive them. */
public final class ProDialogButtonIds {

    public static final int ID_BUTTON_YES = DialogCommandTarget.YES_BUTTON_ID;
    public static final int ID_BUTTON_NO = DialogCommandTarget.NO_BUTTON_ID;
    public static final int ID_BUTTON_CONFIRM = DialogCommandTarget.CONFIRM_BUTTON_ID;
    public static final int ID_BUTTON_CANCEL = DialogCommandTarget.CANCEL_BUTTON_ID;

    private ProDialogButtonIds() {
    }
}
