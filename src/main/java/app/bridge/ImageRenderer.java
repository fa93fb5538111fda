/*
 * Loads a possibly null Android Bitmap from a path at a requested size, renders a bitmap with JSON
 * options, exposes a name and registers a ShareContent listener.
 */
package app.bridge;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import sharemodel.ShareContent;

public interface ImageRenderer {
    @NotNull
    String getName();

    @Nullable
    Bitmap loadBitmap(@NotNull String path, int width, int height, boolean scale);

    void renderBitmap(@NotNull Bitmap bitmap, @NotNull JSONObject options);

    void setListener(@NotNull ShareContent shareContent);
}
