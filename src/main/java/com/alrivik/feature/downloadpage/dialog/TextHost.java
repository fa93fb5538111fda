package com.alrivik.feature.downloadpage.dialog;

/**
 * A view that shows an editable text, such as the file name of a download dialog: the rename
 * page and the rename dialog read it and write the new text back.
 */
public interface TextHost {

    void setText(CharSequence text);

    void setHint(CharSequence text);

    String getText();
}
