package editorcore;

/**
 * A part that an editor is built from and that the editor's host hands its controls to. The
 * controller interfaces of the editor (such as {@code brarelor.BrareLorController}) extend it; it
 * asks for nothing of its own.
 */
public interface EditorComponent {
}
