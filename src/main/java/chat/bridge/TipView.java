/*
 * Contract for a tip component: it exposes its Android View and lets callers set its text, a
 * nullable custom click listener and a default state flag.
 */
package chat.bridge;

import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TipView {
    @NotNull
    View getView();

    void setCustomOnClickListener(@Nullable OnCustomClickListener listener);

    void setDefaultViewState(boolean state);

    void setTipViewText(@NotNull String text);

    public interface OnCustomClickListener {
    }
}
