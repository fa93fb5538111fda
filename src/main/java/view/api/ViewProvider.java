/*
 * Exposes an object's Android View through asView, which is declared never to return null.
 */
package view.api;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ViewProvider {
    @NotNull
    View asView();
}
