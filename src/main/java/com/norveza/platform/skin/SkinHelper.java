/*
 * Keeps the app's skin state and builds skin-aware contexts, drawables and colour filters from it.
 * changeSkin checks a name against the built-in and custom lists, records it as the default-mode
 * or custom-mode skin, then asks SkinManager to refresh. Contexts are wrapped in SkinContext
 * objects per scene: Application contexts are cached strongly, others keyed by their application
 * context and cached through weak references, both under one lock. Dark-skin checks look up the
 * current skin name of a context's provider in the dark list, and the colour and drawable helpers
 * use that check or work alone on raw colours.
 */
package com.norveza.platform.skin;

import app.skin.ScopedSkinManager;
import app.skin.SkinManager;
import app.skin.SkinProvider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import color.ShadowColor;
import color.ShadowColorConfig;
import color.ShadowColorItem;

import b60.SkinAware;

import log.SkinLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import resource.SkinContext;

/**
 * All state is static and shared across threads, but only the two context caches are guarded by
 * lock; the skin name, mode and lists are read and written without synchronization.
 */
public final class SkinHelper {
    @Retention(RetentionPolicy.SOURCE)
    public @interface MaskStyle {
    }

    /**
     * skinMode value under which getCurrentSkin returns defaultSkin.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * skinMode value under which getCurrentSkin returns customSkin.
     */
    private static final int CUSTOM_MODE = 1;

    /**
     * Skin used in default mode; changeSkin overwrites it with any accepted name that is not in
     * customSkins.
     */
    private static String defaultSkin = "default";

    /**
     * Stays null until changeSkin accepts a name from customSkins.
     */
    private static String customSkin;

    private static int skinMode = DEFAULT_MODE;

    /**
     * Built-in names seeded in the static block; changeSkin accepts a name only if it is here or
     * in customSkins.
     */
    private static final List<String> allSkins = new ArrayList<>();

    /**
     * Filled by addCustomSkins; it is an ArrayList, so adding the same name twice keeps both
     * entries.
     */
    private static final List<String> customSkins = new ArrayList<>();

    /**
     * Names treated as dark by isDarkSkinName and getContextColorFilter; extended by addDarkSkins.
     */
    private static final List<String> darkSkins = new ArrayList<>();

    /**
     * 皮肤 Scene 标签
     */
    private static String sceneTag = "";

    /**
     * 颜色过滤类型
     * 1: TINT(默认)
     * 2: LIGHTING
     * 3: SRC_ATOP
     */
    private static int colorFilterType = 1;

    /**
     * Replaced only by setSkinResources with a non-null config.
     */
    private static ShadowColorConfig colorConfig = new ShadowColorConfig();

    /**
     * Strong cache of SkinContexts built on Application contexts, created lazily under lock;
     * entries are only ever added.
     */
    private static ArrayList<SkinContext> skinContexts;

    /**
     * Cache for non-Application contexts; a SkinContext here stays reachable only while some
     * caller holds it, and cleared references are pruned on each lookup.
     */
    private static ArrayList<WeakReference<SkinContext>> weakSkinContexts;

    /**
     * Scene named "GLOBAL", used whenever a null scene is passed; the anonymous ScopedSkinManager
     * overrides only getScene.
     */
    private static final SkinScene globalScene = new SceneConfigHolder(new ScopedSkinManager() {
        @NonNull
        @Override
        public String getScene() {
            return "GLOBAL";
        }
    });

    /**
     * Guards creation and lookup in both caches so two threads cannot add duplicate contexts for
     * the same scene.
     */
    private static final Object lock = new Object();

    static {
        // Seeds the built-in skins; "night" also goes into the dark list, so the night skin counts
        // as dark without any registration.
        allSkins.add("default");
        allSkins.add("night");

        darkSkins.add("night");
    }

    /**
     * 获取当前生效的皮肤
     */
    public static String getCurrentSkin() {
        // Picks the name by mode; an empty or null result is only logged and still returned to the
        // caller.
        String currentSkin = skinMode == DEFAULT_MODE ? defaultSkin : customSkin;
        if (TextUtils.isEmpty(currentSkin)) {
            SkinLogger.log("SkinHelper", "getCurrentSkin", "currentSkin is null.");
        }
        return currentSkin;
    }

    /**
     * Returns the cached SkinContext whose provider scene name matches, else creates and stores
     * one; scenes are matched by name string, and a SkinScene that is not a SceneConfigHolder
     * fails the cast with ClassCastException.
     */
    private static SkinContext getOrCreateAppContext(Application application, @NonNull SkinScene scene) {
        if (application == null) {
            return null;
        }
        synchronized (lock) {
            if (skinContexts != null) {
                // Searches newest first, so if two entries share a scene name the later one wins.
                for (int i = skinContexts.size() - 1; i >= 0; i--) {
                    SkinContext skinContext = skinContexts.get(i);
                    if (skinContext != null && skinContext.getSkinProvider().getScene().equals(((SceneConfigHolder) scene).getSceneName())) {
                        return skinContext;
                    }
                }
            } else {
                skinContexts = new ArrayList<>();
            }
            // Creating and adding inside the lock keeps lookup and insert atomic for concurrent
            // callers.
            SkinContext skinContext = createSkinContext(application, scene);
            skinContexts.add(skinContext);
            return skinContext;
        }
    }

    /**
     * Application contexts go to the strong cache; any other context is reduced to its application
     * context, so the returned SkinContext wraps the application, not the Activity or Service
     * passed in.
     */
    private static SkinContext getOrCreateCachedContext(Context context, @NonNull SkinScene scene) {
        if (context instanceof Application) {
            return getOrCreateAppContext((Application) context, scene);
        }

        // Read outside the lock; it is both the cache key and the base context of a new
        // SkinContext.
        Context appContext = context.getApplicationContext();
        synchronized (lock) {
            if (weakSkinContexts != null) {
                // 清理无效引用
                for (int i = weakSkinContexts.size() - 1; i >= 0; i--) {
                    WeakReference<SkinContext> contextWeakReference = weakSkinContexts.get(i);
                    if (contextWeakReference == null || contextWeakReference.get() == null) {
                        weakSkinContexts.remove(i);
                    }
                }

                // 查找匹配的 context
                for (int i = weakSkinContexts.size() - 1; i >= 0; i--) {
                    WeakReference<SkinContext> contextWeakReference = weakSkinContexts.get(i);
                    SkinContext skinContext = contextWeakReference != null ? contextWeakReference.get() : null;
                    // The base context is compared by identity, and the scene by name.
                    if (skinContext != null && skinContext.getBaseContext() == appContext
                            && skinContext.getSkinProvider().getScene().equals(((SceneConfigHolder) scene).getSceneName())) {
                        return skinContext;
                    }
                }
            } else {
                weakSkinContexts = new ArrayList<>();
            }

            // 创建 context 并保存弱引用
            SkinContext skinContext = createSkinContext(appContext, scene);
            // Only a weak reference is stored, so a caller that drops the result may get a freshly
            // built SkinContext on the next call.
            WeakReference<SkinContext> weak = new WeakReference<>(skinContext);
            weakSkinContexts.add(weak);
            return skinContext;
        }
    }

    /**
     * Unwraps one level only: a SkinContext nested deeper in a wrapper chain is returned
     * unchanged.
     */
    public static Context unwrapSkinContext(Context context) {
        if (context instanceof SkinContext) {
            return ((SkinContext) context).getBaseContext();
        }
        return context;
    }

    /**
     * 创建圆形的颜色 Drawable
     *
     * @param color 圆形的颜色
     * @return 圆形颜色 Drawable
     */
    public static ShapeDrawable createOvalShapeDrawable(int color) {
        // Anti-aliasing smooths the oval edge; the drawable has no intrinsic size, so it takes the
        // bounds it is given.
        ShapeDrawable indicator = new ShapeDrawable(new OvalShape());
        indicator.getPaint().setAntiAlias(true);
        indicator.getPaint().setColor(color);
        return indicator;
    }

    /**
     * 创建 Oval GradientDrawable，固定大小
     */
    public static GradientDrawable createSizedOvalDrawable(int color, int sizePx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // Width and height are both sizePx, so the oval is a circle when drawn at its intrinsic
        // size.
        drawable.setSize(sizePx, sizePx);
        return drawable;
    }

    /**
     * 为圆角矩形穿建一个Drawable，该 Drawable可以设置不同位置的圆角大小
     *
     * @param color 颜色
     * @return 圆角矩形的 Drawable
     */
    public static ShapeDrawable createRoundRectDrawable(int color, int topLeftPixels, int topRightPixels, int
            bottomRightPixels, int bottomLeftPixels) {
        // RoundRectShape takes an x and y radius per corner, clockwise from top-left; for example
        // (8, 0, 0, 8) rounds only the two left corners by 8 px.
        float[] radii = {
                topLeftPixels, topLeftPixels,
                topRightPixels, topRightPixels,
                bottomRightPixels, bottomRightPixels,
                bottomLeftPixels, bottomLeftPixels
        };
        // Null inset and inner radii give a solid shape with no hole.
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(shape);
        drawable.getPaint().setColor(color);

        return drawable;
    }

    /**
     * 创建 StateListDrawable
     */
    public static StateListDrawable createSelectorDrawable(Drawable selectedDrawable, Drawable normalDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching state set, and the empty set matches every
        // state, so it must be added last or the selected drawable would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * 创建 ColorStateList
     */
    public static ColorStateList createColorStateList(int selectedColor, int defaultColor) {
        // Same ordering rule as the selector: the empty state set is the catch-all and must come
        // after the selected entry.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        int[] colors = new int[]{
                selectedColor,
                defaultColor
        };
        return new ColorStateList(states, colors);
    }

    @NonNull
    public static SkinContext getSkinContext(Context context) {
        // An existing SkinContext is returned whatever its scene; anything else is resolved in the
        // global scene, which builds a new SkinContext on each call unless the context is an
        // Application.
        if (context instanceof SkinContext) {
            return (SkinContext) context;
        }
        return getOrCreateSkinContext(context, globalScene);
    }

    /**
     * 获取皮肤 Scene 标签
     */
    public static String getSceneTag() {
        return sceneTag;
    }

    /**
     * 需要使用带 SkinContext 的 Dialog 时，需要手动设置
     */
    public static void applySkinContextToDialog(Dialog dialog) {
        // Nothing to do without a context, or when the dialog already uses a SkinContext directly.
        if (dialog == null || dialog.getContext() == null) {
            return;
        }
        if (dialog.getContext() instanceof SkinContext) {
            return;
        }
        SkinContext context = null;
        Context contextT = dialog.getContext();
        // Walks the wrapper chain for a SkinContext and stops at the first base that is not a
        // ContextWrapper; if none is found the dialog is left alone.
        while (contextT instanceof ContextWrapper) {
            if (contextT instanceof SkinContext) {
                context = (SkinContext) contextT;
                break;
            }
            contextT = ((ContextWrapper) contextT).getBaseContext();
        }
        if (context == null) {
            return;
        }
        try {
            // Writes the SkinContext into Dialog's private mContext field by reflection; any
            // exception is swallowed and the dialog keeps its original context.
            @SuppressLint("PrivateApi") Field mContextField = Dialog.class.getDeclaredField("mContext");
            mContextField.setAccessible(true);
            mContextField.set(dialog, context);
        } catch (Exception ignored) {
        }
    }

    @RequiresApi(17)
    public static boolean isActivityAlive(Context context) {
        Activity activity = findActivity(context);
        // Returns true when no Activity is found in the chain, for example for an Application
        // context, so only a found Activity that is finishing or destroyed counts as not alive.
        return activity == null || (!activity.isDestroyed() && !activity.isFinishing());
    }

    public static boolean isNotDarkContext(Context context) {
        // Every dark check below resolves the context's current skin name through getSkinName and
        // looks it up in darkSkins.
        return !isDarkSkinName(getSkinName(context));
    }

    public static boolean isDarkContext(Context context) {
        return isDarkSkinName(getSkinName(context));
    }

    public static boolean isNightMode(Context context) {
        return isDarkContext(context);
    }

    public static boolean isDarkSkinName(String skinName) {
        // Exact string match against darkSkins; null or an unregistered name gives false.
        return darkSkins.contains(skinName);
    }

    public static boolean isDarkSkinContext(Context context) {
        return isDarkSkinName(getSkinName(context));
    }

    public static boolean isDarkSkin(Context context) {
        return isDarkSkinContext(context);
    }

    public static boolean isDarkSkin(String skinName) {
        return isDarkSkinName(skinName);
    }

    public static boolean isCustomSkinActive() {
        // True after changeSkin last accepted a name from customSkins.
        return skinMode == CUSTOM_MODE;
    }

    /**
     * 设置颜色过滤类型：1=TINT, 2=LIGHTING, 3=SRC_ATOP
     */
    public static void setColorFilterType(int type) {
        // No validation: any value other than 2 or 3 falls through to the tint filter in
        // createColorFilter.
        colorFilterType = type;
    }

    /**
     * 设置皮肤 Scene 标签
     */
    public static void setSceneTag(String tag) {
        sceneTag = tag;
    }

    @NonNull
    public static SkinContext createSkinContext(@NonNull Context context, SkinScene skinScene) {
        // A null scene means the global scene.
        if (skinScene == null) {
            skinScene = globalScene;
        }
        String skinSceneName = ((SceneConfigHolder) skinScene).getSceneName();
        // A SkinContext already in the requested scene is reused as is.
        if (context instanceof SkinContext) {
            SkinContext skinContext = (SkinContext) context;
            if (TextUtils.equals(skinContext.getSkinProvider().getScene(), skinSceneName)) {
                return skinContext;
            }
        }

        // 传入的是 SkinContext 时，以其配置作为 fallback
        SkinProvider delegateConfig = ((SceneConfigHolder) skinScene).getSceneConfig();
        SkinProvider parentConfig = null;
        Context baseContext = context;
        // A SkinContext from another scene is unwrapped to its base, and its provider becomes the
        // fallback of the scene's provider.
        if (context instanceof SkinContext) {
            parentConfig = ((SkinContext) context).getSkinProvider();
            baseContext = ((SkinContext) context).getBaseContext();
        }

        if (parentConfig != null) {
            // This sets the fallback on the provider held by the scene object itself, so it
            // affects every context later built from that scene.
            delegateConfig.setFallback(parentConfig);
        }
        // The new SkinContext takes the scene's provider object directly.
        return new SkinContext(baseContext, delegateConfig);
    }

    public static SkinContext getOrCreateSkinContext(@NonNull Context context, SkinScene skinScene) {
        if (skinScene == null) {
            skinScene = globalScene;
        }
        String skinSceneName = ((SceneConfigHolder) skinScene).getSceneName();

        // Same reuse rule as createSkinContext; after that, only Application contexts are cached
        // and all others get a new SkinContext.
        if (context instanceof SkinContext) {
            SkinContext skinContext = (SkinContext) context;
            if (TextUtils.equals(skinContext.getSkinProvider().getScene(), skinSceneName)) {
                return skinContext;
            }
        }
        if (context instanceof Application) {
            return getOrCreateCachedContext(context, (SceneConfigHolder) skinScene);
        }
        return createSkinContext(context, skinScene);
    }

    public static void addCustomSkins(String[] customSkins) {
        // Null arrays and null or empty names are skipped.
        if (customSkins != null) {
            for (String customSkin : customSkins) {
                if (!TextUtils.isEmpty(customSkin)) {
                    SkinHelper.customSkins.add(customSkin);
                }
            }
        }
    }

    public static void addDarkSkins(String[] darkSkins) {
        if (darkSkins != null) {
            // Same filtering as addCustomSkins, applied to the dark list.
            for (String customSkin : darkSkins) {
                if (!TextUtils.isEmpty(customSkin)) {
                    SkinHelper.darkSkins.add(customSkin);
                }
            }
        }
    }

    public static void registerSkinListener(Context context, SkinAware skinAware) {
        // 非 SkinContext 时，使用缓存的 SkinContext
        Context targetContext = context instanceof SkinContext ? context : getOrCreateCachedContext(context, globalScene);
        // A null listener is ignored after the context has been resolved.
        if (skinAware != null) {
            SkinProvider skinProvider = SkinHelper.getSkinContext(targetContext).getSkinProvider();
            skinProvider.addSkinListener(skinAware);
        }
    }

    /**
     * 切换皮肤，skinName 需为已注册的皮肤
     */
    public static void changeSkin(@NonNull String skinName) {
        // Empty names are ignored; unknown names are logged and ignored, leaving the mode and
        // names unchanged.
        if (TextUtils.isEmpty(skinName)) {
            return;
        }

        if (!allSkins.contains(skinName) && !customSkins.contains(skinName)) {
            SkinLogger.log("SkinHelper", "changeSkin", "invalidate skin: " + skinName);
            return;
        }

        // customSkins is checked first, so a name in both lists switches to custom mode.
        if (customSkins.contains(skinName)) {
            skinMode = CUSTOM_MODE;
            customSkin = skinName;
        } else {
            skinMode = DEFAULT_MODE;
            defaultSkin = skinName;
        }

        // Refresh runs only after mode and name are updated, so listeners see the new skin through
        // getCurrentSkin.
        SkinManager.getInstance().refreshSkin();
    }

    public static ColorFilter createColorFilter() {
        // Chooses the filter by colorFilterType; 3 and 2 pick the fixed SRC_ATOP and lighting
        // filters, anything else the tint matrix.
        if (colorFilterType == 3) {
            return new PorterDuffColorFilter(Integer.MIN_VALUE, PorterDuff.Mode.SRC_ATOP);

        } else if (colorFilterType == 2) {
            return new LightingColorFilter(-7829368, 0);
        }
        // TINT 默认模式
        return createTintColorFilter(1073741824);
    }

    /**
     * Lays {@code color} over the image at {@code alpha} (0..1), e.g. black at 0.70 dims a picture
     * that is still uploading.
     */
    public static ColorFilter createColorFilter(int color, float alpha) {
        // alpha is clamped to 0..1 and scaled to 0..255, replacing the colour's own alpha; for
        // example black at 0.5 gives round(127.5) = 128, so the overlay is 0x80000000.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return new PorterDuffColorFilter((color & 0x00FFFFFF) | (a << 24), PorterDuff.Mode.SRC_ATOP);
    }

    public static ColorFilter getContextColorFilter(Context context) {
        String skinName = getSkinContext(context).getSkinProvider().getCurrentSkin();
        // Non-dark skins get null, so callers can pass the result straight to setColorFilter to
        // clear any filter.
        if (darkSkins.contains(skinName)) {
            return createColorFilter();
        }
        return null;
    }

    public static ColorFilter createLightingFilter(int color) {
        // 忽略原有颜色，统一替换为 color
        return new LightingColorFilter(0xFF000000, color);
    }

    public static ColorFilter createTintColorFilter(int tintColor) {
        // The tint's alpha is the blend weight: each channel becomes c * (1 - a) + a * tint while
        // alpha passes through; for a tint with alpha 128 and red 0, a white pixel's red drops to
        // about 127.
        final float amount = (float) Color.alpha(tintColor) / 255f;
        final float oneMinusAmount = 1f - amount;
        final ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{
                oneMinusAmount, 0, 0, 0, amount * Color.red(tintColor),
                0, oneMinusAmount, 0, 0, amount * Color.green(tintColor),
                0, 0, oneMinusAmount, 0, amount * Color.blue(tintColor),
                0, 0, 0, 1, 0
        });
        return new ColorMatrixColorFilter(cm);
    }

    public static void unregisterSkinListener(Context context, SkinAware skinAware) {
        // 非 SkinContext 时，使用缓存的 SkinContext
        Context targetContext = context instanceof SkinContext ? context : getOrCreateCachedContext(context, globalScene);
        if (skinAware != null) {
            SkinProvider skinProvider = SkinHelper.getSkinContext(targetContext).getSkinProvider();
            skinProvider.removeSkinListener(skinAware);
        }
    }


    /**
     * A function that goes up the context chain to find current Activity instance.
     *
     * @param context context
     * @return If no activity was found by going up the chain null is returned.
     */
    public static @Nullable
    Activity findActivity(Context context) {
        // Stops at the first base that is not a ContextWrapper, so a plain Context or an
        // Application-only chain gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 获取所有内置皮肤名
     */
    @NonNull
    public static String[] getAllSkinNames() {
        // Returns a copy, so changing the array does not alter the built-in list.
        String[] names = new String[allSkins.size()];
        allSkins.toArray(names);
        return names;
    }

    /**
     * 获取阴影颜色，自动提取 context 的皮肤名
     */
    public static int getSkinColor(Context context, ShadowColor shadowColor, @ColorRes int defaultColorId) {
        // -1 marks an unresolved colour: the skin's item colour or resource is tried first, then
        // its dark colour, then defaultColorId with full opacity.
        ShadowColorItem colorItem = null;
        int color = -1;
        float alpha = 1f;
        if (shadowColor != null) {
            // The item is chosen by the context's current skin name; a null shadowColor goes
            // straight to the default colour.
            colorItem = shadowColor.getItem(getSkinName(context));
        }

        if (colorItem != null) {
            color = resolveColor(context, null, colorItem.getColor(), colorItem.getColorResId());
            alpha = colorItem.getAlpha();
            if (color == -1) {
                // Dark fallback uses the raw dark colour with no resource, and switches to the
                // dark alpha.
                color = resolveColor(context, null, colorItem.getDarkColor(), 0);
                alpha = colorItem.getDarkAlpha();
            }
        }
        if (color == -1) {
            // Resolved against the given context, not its SkinContext.
            color = ContextCompat.getColor(context, defaultColorId);
            alpha = 1f;
        }

        // Alpha is applied only when below 1, scaling the colour's existing alpha through
        // applyAlpha.
        if (alpha < 1) {
            color = applyAlpha(color, alpha);
        }
        return color;
    }

    /**
     * Order of preference is a parsed colour string, then a colour resource, then the raw colour;
     * parse and lookup failures are swallowed and the next source is tried. The callers in this
     * class always pass a null string.
     */
    private static int resolveColor(Context context, String gradient, int color, int colorResId) {
        int result = -1;
        if (!TextUtils.isEmpty(gradient)) {
            try {
                result = Color.parseColor(gradient);
            } catch (Exception ignored) {
            }
        }
        if (result != -1) {
            return result;
        }
        if (colorResId != 0) {
            try {
                result = ContextCompat.getColor(context, colorResId);
            } catch (Exception ignored) {
            }
        }
        if (result != -1) {
            return result;
        }
        return color;
    }

    public static int applyAlpha(int color, float alpha) {
        // Multiplies rather than replaces: a colour with alpha 200 at 0.5 ends with alpha 100.
        int alphaRes = Math.round(alpha * Color.alpha(color));
        return Color.argb(alphaRes, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static Drawable tintDrawable(Drawable drawable, int tintColor) {
        if (drawable != null) {
            // mutate keeps the filter off other drawables sharing the same constant state; the
            // lighting filter ignores the tint's alpha, so a translucent tint is applied through
            // setAlpha instead.
            drawable.mutate().setColorFilter(createLightingFilter(tintColor));
            int alpha = Color.alpha(tintColor);
            if (alpha < 0xff) {
                drawable.setAlpha(alpha);
            }
        }
        return drawable;
    }

    public static Drawable tintDrawableWithResource(@NonNull Context context, Drawable drawable, @ColorRes int tintColorId) {
        if (drawable != null) {
            // The colour is read from the skin context's resources, so a skin that overrides the
            // resource changes the tint.
            int tintColor = getSkinContext(context).getResources().getColor(tintColorId);
            drawable.mutate().setColorFilter(createLightingFilter(tintColor));
            int alpha = Color.alpha(tintColor);
            if (alpha < 0xff) {
                drawable.setAlpha(alpha);
            }
        }
        return drawable;
    }


    /**
     * 创建渐变drawable，横向
     */
    public static GradientDrawable createLinearGradientDrawable(int start, int end) {
        GradientDrawable drawable = new GradientDrawable();
        // Two colours from left to right; the shape is GradientDrawable's default rectangle.
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setColors(new int[]{start, end});
        return drawable;
    }


    /**
     * 创建边框形状背景
     */
    public static GradientDrawable createStrokedDrawable(int strokeColor, int strokeWidthPx, int backgroundColor, float radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        // Stroke is drawn inside the bounds on top of the fill; the radius applies to all four
        // corners.
        drawable.setStroke(strokeWidthPx, strokeColor);
        drawable.setCornerRadius(radiusPx);
        drawable.setColor(backgroundColor);
        return drawable;
    }

    /**
     * 创建 setColors 的渐变色背景
     */
    public static GradientDrawable createShapedGradient(int color1, int color2, int shape, int gradientType, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable();
        // shape, gradientType and orientation are passed straight to GradientDrawable, so callers
        // supply its constants.
        drawable.setShape(shape);
        drawable.setGradientType(gradientType);
        drawable.setOrientation(orientation);
        drawable.setColors(new int[]{color1, color2});
        return drawable;
    }

    /**
     * 创建 setColors + cornerRadius 的渐变色背景（带圆角）
     */
    public static GradientDrawable createRoundedGradient(int color1, int color2, int shape, int gradientType, float radiusPx, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        // The corner radius only has effect for rectangle shapes.
        drawable.setCornerRadius(radiusPx);
        drawable.setGradientType(gradientType);
        drawable.setOrientation(orientation);
        drawable.setColors(new int[]{color1, color2});
        return drawable;
    }

    /**
     * 创建三色渐变 + 圆角的背景
     */
    public static GradientDrawable createThreeColorGradient(int color1, int color2, int color3, int shape, int gradientType, float radiusPx, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadius(radiusPx);
        drawable.setGradientType(gradientType);
        drawable.setOrientation(orientation);
        // Three colours are spread evenly along the orientation.
        drawable.setColors(new int[]{color1, color2, color3});
        return drawable;
    }

    public static GradientDrawable createCornerGradient(int color1, int color2, int shape, int gradientType, GradientDrawable.Orientation orientation, int topLeftPixels, int topRightPixels, int bottomRightPixels, int bottomLeftPixels) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        // Eight values, an x and y radius per corner, clockwise from top-left, as in
        // createRoundRectDrawable.
        drawable.setCornerRadii(new float[]{
                topLeftPixels, topLeftPixels,
                topRightPixels, topRightPixels,
                bottomRightPixels, bottomRightPixels,
                bottomLeftPixels, bottomLeftPixels
        });
        drawable.setGradientType(gradientType);
        drawable.setOrientation(orientation);
        drawable.setColors(new int[]{color1, color2});
        return drawable;
    }

    @NonNull
    public static Resources getSkinResources(Context context) {
        // Resources of the context's SkinContext in the global scene, or of the context itself if
        // it already is one.
        return getSkinContext(context).getResources();
    }

    @NonNull
    public static String getDefaultSkin() {
        return defaultSkin;
    }

    @Nullable
    public static String getCustomSkin() {
        return customSkin;
    }

    @NonNull
    public static String getSkinName(Context context) {
        // Reads the provider's current skin, which can differ from getCurrentSkin if the provider
        // keeps its own state.
        return getSkinContext(context).getSkinProvider().getCurrentSkin();
    }

    public static ShadowColorConfig getColorConfig() {
        return colorConfig;
    }

    /** Replaces the shadow colours of the skins; null leaves them as they are. */
    public static void setSkinResources(ShadowColorConfig config) {
        // A null config leaves the current one in place.
        if (config != null) {
            colorConfig = config;
        }
    }

    /**
     * Marker type only; every method here casts it to SceneConfigHolder.
     */
    public interface SkinScene {
    }

    /**
     * Ties a scene to its SkinProvider; the scene name is read from the provider on each call.
     */
    public static class SceneConfigHolder implements SkinScene {

        private final SkinProvider sceneConfig;

        public SceneConfigHolder(@NonNull SkinProvider sceneConfig) {
            this.sceneConfig = sceneConfig;
        }

        @NonNull
        public SkinProvider getSceneConfig() {
            return sceneConfig;
        }

        @NonNull
        public String getSceneName() {
            return sceneConfig.getScene();
        }
    }
}
