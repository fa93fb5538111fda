package com.alrivik.ui.prodialog;

/** A dialog with a confirm and a cancel button; the ids its click listeners compare with. */
public interface IProDialog {

    int ID_BUTTON_YES = DialogCommandTarget.YES_BUTTON_ID;
    int ID_BUTTON_NO = DialogCommandTarget.NO_BUTTON_ID;
}
