/*
 * Divides the display width in pixels by the density and truncates the result, returning a boxed
 * Integer. For example, 1080 pixels at density 2.75 gives 392.7, returned as 392.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import kotlin.jvm.functions.Function0;

/* Supplies the screen width in dp. */
public final class ScreenWidthSupplier implements Function0 {
    public final Context context;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    public ScreenWidthSupplier(Context context) {
        this.context = context;
    }
}
