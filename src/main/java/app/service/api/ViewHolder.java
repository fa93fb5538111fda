/*
 * Holds a view that may be null, and takes a deepFromParam string and a wrapped click listener,
 * both declared non-null.
 */
package app.service.api;

import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ViewHolder {
    @Nullable
    public ViewGroup getView();

    public void setDeepFromParam(@NotNull String deepFromParam);

    public void setWrappedClickListener(@NotNull View.OnClickListener listener);
}
