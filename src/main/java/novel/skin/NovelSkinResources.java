/*
 * Holds arrays of theme color names, filled once from the SDK event service when the class first
 * loads. It turns an index into a themed color or a tinted drawable through
 * ThemeDrawables.getThemeColor.
 */
package novel.skin;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.framework.resources.DrawableUtils;

import quark.novel.util.ThemeDrawables;
import util.StringUtils2;

/**
 * 与皮肤相关的资源
 */
public class NovelSkinResources {
    public static String[] iconTints;
    public static String[] textColors;
    public static String[] backgroundColors;
    public static String[] dividerColors;
    public static String[] shadowColors;

    static {
        NovelSDKEngine.getInstance().getEventService().getItems();
        NovelSDKEngine.getInstance().getEventService().getLabels();
        // Each array is read only here, so later changes in the event service show up only if a
        // field is reassigned.
        iconTints = NovelSDKEngine.getInstance().getEventService().getAliases();
        textColors = NovelSDKEngine.getInstance().getEventService().getIdList();
        backgroundColors = NovelSDKEngine.getInstance().getEventService().getShelfTags();
        NovelSDKEngine.getInstance().getEventService().getFontList();
        dividerColors = NovelSDKEngine.getInstance().getEventService().getNames();
        shadowColors = NovelSDKEngine.getInstance().getEventService().getHistoryList();
    }

    public static Drawable createTintedDrawable(final int tintIndex, final String imageName) {
        final String[] tints = iconTints;
        int index = tintIndex;
        // An out-of-range tint index falls back to entry 0, which requires a non-empty array.
        if (index < 0 || index >= tints.length) {
            index = 0;
        }

        Drawable drawable = null;
        // Without an image name no image is loaded, and a plain ColorDrawable of the tint color is
        // returned instead.
        if (StringUtils2.isNotEmpty(imageName)) {
            drawable = ThemeDrawables.getLargeImageDrawable(imageName);
            DrawableUtils.transform(drawable, 1);
        }

        final int tintColor = ThemeDrawables.getThemeColor(tints[index]);
        if (drawable != null) {
            // SRC_IN keeps the image's alpha shape and fills it with the tint color.
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        } else {
            drawable = new ColorDrawable(tintColor);
        }

        return drawable;
    }

    public static int getDividerColor(int index) {
        String[] colors = dividerColors;
        if (index < 0 || index >= colors.length) {
            index = 0;
        }
        return ThemeDrawables.getThemeColor(colors[index]);
    }

    public static int getBackgroundColor(int index) {
        String[] colors = backgroundColors;
        // The check index > length - 1 is the same bound as index >= length. Out-of-range indexes
        // use entry 0.
        if (index < 0 || index > colors.length - 1) {
            index = 0;
        }
        return ThemeDrawables.getThemeColor(colors[index]);
    }
}
