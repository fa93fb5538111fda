/*
 * Caches display density times 100 at class load; a density of 2.75 gives 275.
 */
package app.keyboard;

public final class ScaleUtil {

    private static final float density100 =
            AppContext.getDisplayMetrics().density * 100f;

    public static final float getDensity100() { return density100; }
}
