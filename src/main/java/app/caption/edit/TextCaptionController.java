/*
 * Handles text caption editing. Undo and redo run the base behavior, then record a "text" event.
 * updateTextEnabled enables the text control only when a current container exists and its D() is
 * non-null. Edit results are ignored.
 */
package app.caption.edit;

import app.caption.EventTracker;
import app.mvp2.EditorPresenter;

import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.b_2;

import app.caption.ui.CaptionFrontView;

public class TextCaptionController extends EditorPresenter {
    @Override
    public void onEditResult(Object obj) {

    }

    @Override
    public void onUndoClick() {
        super.onUndoClick();
        EventTracker.trackUndo("text");
    }

    @Override
    public void onRedoClick() {
        super.onRedoClick();
        EventTracker.trackRedo("text");
    }

    public void updateTextEnabled() {
        b_2 effectContainerEditor = EffectEditorManager.m().n();
        if (effectContainerEditor != null && effectContainerEditor.D() != null) {
            ((CaptionFrontView) getView()).setTextEnabled(true);
            return;
        }
        ((CaptionFrontView) getView()).setTextEnabled(false);
    }
}
