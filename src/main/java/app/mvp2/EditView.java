/*
 * Editor view callback that receives whether undo and redo are currently available.
 */
package app.mvp2;

/**
 * 作用： 编辑器view回调
 */
public interface EditView extends EditorView {

    void setUndoRedoState(boolean canUndo, boolean canRedo);

}
