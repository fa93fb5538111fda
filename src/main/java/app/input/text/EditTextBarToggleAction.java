/*
 * Wraps an EditTextBar as a one-argument function that forwards a boolean flag to
 * EditTextBar.onToggle and returns its result.
 */
package app.input.text;

import com.alrivik.chat.input.text.EditTextBar;

import function.UnaryFunction;

public final class EditTextBarToggleAction implements UnaryFunction {

    public final EditTextBar editTextBar;

    public EditTextBarToggleAction(EditTextBar editTextBar) {
        this.editTextBar = editTextBar;
    }

    @Override
    public final Object invoke(Object obj) {
        // A null argument fails on unboxing, and a non-Boolean one fails the cast.
        boolean value = ((Boolean) obj).booleanValue();
        return EditTextBar.onToggle(this.editTextBar, value);
    }
}
