package ui.view;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * An object that can provide a View
 */
public interface ViewProvider {

    /**
     * Return the View
     */
    @NotNull
    View asView();
}
