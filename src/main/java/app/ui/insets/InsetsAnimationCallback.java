/*
 * Callback contract for window-insets animation events. The start, progress, end and visibility
 * calls each carry a flag and an integer offset, and the start and progress calls also receive the
 * running WindowInsetsAnimationCompat.
 */
package app.ui.insets;

import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;

import org.jetbrains.annotations.NotNull;

public interface InsetsAnimationCallback {
    void onPrepare();

    void onAttachView(@NotNull View view);


    void onInsetsEnd(boolean start, int offset);

    void onInsetsVisibility(boolean visible, int offset);

    void onInsetsStart(boolean start, int offset, @NotNull WindowInsetsAnimationCompat animationCompat);

    void onInsetsProgress(boolean start, int offset, int action, float progress,
                          @NotNull WindowInsetsAnimationCompat animationCompat);
}
