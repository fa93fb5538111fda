/*
 * Contract for popup content: attach to and detach from a DialogState, and expose its View.
 */
package app.popup2;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface PopupView {
    public void attach(@NotNull DialogState state);
    public void detach(@NotNull DialogState state);
    public @NotNull View getView();
}
