package attach;

import android.content.Context;

import com.norveza.platform.skin.SkinHelper;

/**
 * Ties views to the skin of the context they live in: a view is registered for skin changes
 * while it is attached, is built with the skin context, and asks whether the skin darkens images.
 */
public final class ViewAttachRegistry {

    private ViewAttachRegistry() {
    }

    public static void register(Context context, b60.SkinAware view) {
        SkinHelper.registerSkinListener(context, view);
    }

    public static void unregister(Context context, b60.SkinAware view) {
        SkinHelper.unregisterSkinListener(context, view);
    }

    public static void attach(Context context, b60.SkinAware view) {
        register(context, view);
    }

    public static void detach(Context context, b60.SkinAware view) {
        unregister(context, view);
    }

    /** The skin context for the given context, for building views that follow the skin. */
    public static Context wrapContext(Context context) {
        return SkinHelper.getSkinContext(context);
    }

    public static Context wrap(Context context) {
        return wrapContext(context);
    }

    /** True when the context shows a dark skin, under which images get a darkening filter. */
    public static boolean isSkinEnabled(Context context) {
        return SkinHelper.isDarkContext(context);
    }

    /** Same as {@link #wrapContext(Context)}: the context a template's views are inflated with. */
    public static Context createAttachContext(Context context) {
        return wrapContext(context);
    }

    /** Same as {@link #isSkinEnabled(Context)}: whether the context shows a dark (night) skin. */
    public static boolean isNightMode(Context context) {
        return isSkinEnabled(context);
    }

    /**
     * Whether views paint the page background colour themselves: not under a custom (picture)
     * skin, whose own background shows through them.
     */
    public static boolean hasPageBackground(Context context) {
        return !SkinHelper.isCustomSkinActive();
    }

    /** Same as {@link #hasPageBackground(Context)}. */
    public static boolean needBackground(Context context) {
        return hasPageBackground(context);
    }
}
