package app.caption.ui;

import app.mvp2.EditView;

/**
 * The caption panel of the editor as its controllers see it.
 */
public interface CaptionView extends EditView {

    /** Shows the captions as they stand now (after an add, remove, undo or redo). */
    void refreshCaptions();
}
