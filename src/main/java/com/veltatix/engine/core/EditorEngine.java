package com.veltatix.engine.core;

import androidx.annotation.NonNull;

import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.effect.fx.EffectContainer;

/**
 * The editor of a picture that takes part in a splice: its effects container carries the splice
 * settings (layout, margin, padding, corners), and the picture is one clip of the splice, known by
 * the editor's id. An engine rebuilt from a saved draft is marked as such.
 */
public class EditorEngine extends EffectContainerEditor {

    private boolean fromDraft;

    protected EditorEngine(FxRenderer fxRenderer, int rendererType, @NonNull EditorExtras attr) {
        super(fxRenderer, rendererType, attr);
    }

    protected EditorEngine(FxRenderer fxRenderer, int rendererType, @NonNull EffectContainer effectContainer) {
        super(fxRenderer, rendererType, effectContainer);
    }

    /** The id of this picture's clip in the splice. */
    public String getClipId() {
        return getEditId();
    }

    /** The splice settings of the container, or null before a splice was chosen. */
    public SpliceInfo getSpliceInfo() {
        return container != null ? container.getSpliceInfo() : null;
    }

    public boolean isFromDraft() {
        return fromDraft;
    }

    public void setFromDraft(boolean fromDraft) {
        this.fromDraft = fromDraft;
    }
}
