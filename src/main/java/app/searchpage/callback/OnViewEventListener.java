/*
 * Callback for a view's change (expand flag, orientation, percent) and for cancel and confirm.
 */
package app.searchpage.callback;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface OnViewEventListener {
    void onViewChanged(@NotNull View v, boolean expand, int orientation, float percent);

    void onCancel();

    void onConfirm();
}
