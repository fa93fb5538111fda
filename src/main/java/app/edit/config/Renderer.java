/*
 * Draws one kind of layer onto a canvas, given the page count and a filter type.
 */
package app.edit.config;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

public interface Renderer<T extends Layer> {
    void render(Canvas canvas, int pageCount, int filterType, @NonNull T layer);
}
