package novelcommon;

import android.content.Context;
import android.graphics.ColorFilter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

/**
 * The novel pages' way into the skin system: views register to hear skin changes, read the
 * current skin's colour filter for their images, load images (tinted by that filter afterwards)
 * and read resources through the skin's context.
 */
public final class SkinBridge {

    private SkinBridge() {
    }

    /** {@code view} hears the skin changes of {@code context}'s skin. */
    public static void register(Context context, SkinAware view) {
        SkinHelper.registerSkinListener(context, view);
    }

    public static void unregister(Context context, SkinAware view) {
        SkinHelper.unregisterSkinListener(context, view);
    }

    /** The current skin's filter for images (dark skins dim them); null when none applies. */
    public static ColorFilter getColorFilter(Context context) {
        return SkinHelper.getContextColorFilter(context);
    }

    /** Loads {@code url} into {@code view} with {@code options}. */
    public static void loadImage(ImageView view, String url, RequestOptions options) {
        if (view == null) {
            return;
        }
        Glide.with(view).load(url).apply(options != null ? options : new RequestOptions()).into(view);
    }

    /** {@code context} wrapped with the current skin, so its resources are the skin's. */
    public static Context wrap(Context context) {
        return SkinHelper.getSkinContext(context);
    }
}
