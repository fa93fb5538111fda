/*
 * Sets a PagePreviewEditor's visibility from the flag fixed at construction.
 */
package com.alrivik.feature.study.edit.imgpreview;

public final class EditableConsumer implements weakref.ValueConsumer {
    public final boolean editable;

    public EditableConsumer(boolean editable) {
        this.editable = editable;
    }

    /**
     * The value must be a PagePreviewEditor; any other object makes the cast throw
     * ClassCastException.
     */
    public final void accept(Object obj) {
        ((PagePreviewEditor) obj).setVisible(editable);
    }
}
