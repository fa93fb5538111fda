/*
 * Callback that receives a drawable along with a string key and an extra object.
 */
package image;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableReady(String key, Drawable drawable, Object obj);
}
