/*
 * Builds a possibly null ViewGroup under a non-null parent, the inflater itself nullable, and
 * binds a click listener; it inherits ViewHolder's accessors.
 */
package app.service.api;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ViewFactory extends ViewHolder {
    public void bindClickListener(@NotNull View.OnClickListener listener);

    @Nullable
    ViewGroup createView(@Nullable LayoutInflater inflater, @NotNull ViewGroup parent);
}
