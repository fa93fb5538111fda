package app.caption.ui;

import app.mvp2.EditView;

/**
 * The text caption layer in front of the picture, as the text controller sees it.
 */
public interface CaptionFrontView extends EditView {

    /** Lets the user edit text (true) or not. */
    void setTextEnabled(boolean enabled);
}
