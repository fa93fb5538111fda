package com.alrivik.ui.prodialog;

public interface DialogClickHandler {
    /**
     * ColorPickerDialog's handler always returns false.
     */
    boolean onDialogClick(DialogCommandTarget dialog, int id, Object data);
}
