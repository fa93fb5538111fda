package com.alrivik.ui.prodialog;

/** A dialog as some click listeners name it; see {@link IProDialog} for the button ids. */
public interface DialogHandle extends IProDialog {
}
