/*
 * Links contexts and image loading to the skin system. Before a listener is registered or removed,
 * or the color filter is read, the context is wrapped as a skin context. Images load through Glide
 * using the unwrapped context of the view, and only while its activity is alive.
 */
package quark.novel.util;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norveza.platform.skin.SkinHelper;

import resource.SkinContext;
import b60.SkinAware;

/**
 * 皮肤相关适配辅助
 */
public class SkinImageUtils {

    // 应用换肤监听
    public static void applySkin(Context context, SkinAware skinAware) {
        SkinHelper.registerSkinListener(wrapSkinContext(context), skinAware);
    }


    @Nullable
    public static ColorFilter getSkinColorFilter(Context context) {
        return SkinHelper.getContextColorFilter(wrapSkinContext(context));
    }

    public static void removeSkin(Context context, SkinAware skinAware) {
        SkinHelper.unregisterSkinListener(wrapSkinContext(context), skinAware);
    }

    // 构造SkinContext，SkinContext作为 Context 的装饰者 区分于 Context
    public static Context getSkinContext(Context context) {
        // A context that is already a SkinContext is returned as is, so it is not wrapped again;
        // any other context is wrapped by SkinHelper.
        if (context instanceof SkinContext) {
            return context;
        }
        return com.norveza.platform.skin.SkinHelper.getSkinContext(context);
    }

    /**
     * Unwraps first, then gets or creates the skin context of the global skin scene.
     */
    public static Context getThemeContext(Context context) {
        return com.norveza.platform.skin.SkinHelper.getSkinContext(com.norveza.platform.skin.SkinHelper.unwrapSkinContext(context));
    }

    public static Context wrapSkinContext(Context context) {
        // A null context gives null instead of being passed to SkinHelper.
        return context == null ? null : SkinHelper.getSkinContext(context);
    }

    // 加载资源
    public static void loadSkinImage(ImageView image, Object url, RequestOptions options) {
        if (image == null) {
            return;
        }
        // Nothing loads once the view's activity is no longer alive.
        if (!SkinHelper.isActivityAlive(image.getContext())) {
            return;
        }
        // Any exception while building or starting the load is swallowed.
        try {
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            // When both dimensions wrap content, the image is loaded at its original size, and
            // options are created if none were given.
            if (layoutParams != null && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (options == null) {
                    options = new RequestOptions();
                }
                options.override(Target.SIZE_ORIGINAL);
            }
            // Glide receives the unwrapped context, so the request is tied to the underlying
            // context rather than the skin wrapper.
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(SkinHelper.unwrapSkinContext(image.getContext())).load(url);
            if (options != null) {
                drawableRequestBuilder.apply(options);
            }
            drawableRequestBuilder.into(image);
        } catch (Exception ignore) {
        }
    }

    public static void loadImage(ImageView image, String url) {
        // Null views and empty URLs are ignored; otherwise the image loads with no extra options.
        if (image == null || TextUtils.isEmpty(url)) {
            return;
        }
        loadSkinImage(image, url, null);
    }
}
