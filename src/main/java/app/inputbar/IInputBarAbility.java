package app.inputbar;

/**
 * The input ability of the editor: the text of its field, the hint and the soft keyboard.
 */
public interface IInputBarAbility {

    void setText(String text);

    void setSelection(int start, int end);

    /** The field's text, never null. */
    String getInputText();

    /** The field's hint, never null. */
    String getHint();

    void setHint(String hint);

    void hideKeyboard();

    void showKeyboard();
}
