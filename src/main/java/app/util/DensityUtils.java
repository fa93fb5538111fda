/*
 * Holds the display density times 100, fixed at class load; a density of 2.0 gives 200.
 */
package app.util;

public final class DensityUtils {

    private static final float densityScale = AppContext.getDisplayMetrics().density * 100.0F;

    public static final float getDensityScale() {
        return densityScale;
    }
}
