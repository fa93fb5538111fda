package com.norveza.platform.widgets.dialog;

/**
 * Anything that PlatformDialog.Builder.addItem takes as a piece of the dialog's content: texts,
 * a clickable element, or a row of elements. The dialog's factory turns each into views.
 */
public interface DialogElement {
}
