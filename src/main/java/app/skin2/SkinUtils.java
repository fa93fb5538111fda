/*
 * Static helpers for the reader's skins. Each one resolves a skin context through SkinHelper using
 * a single shared scene backed by ReaderSkinConfig. getSkinIndex maps the current skin name to its
 * position in the manager's names, and applyNightFilter tints drawable copies toward the
 * night-layer colour. isNightSkin and isCurrentSkin answer state questions from the skin context
 * and the current font.
 */
package app.skin2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.platform.skin.SkinHelper;

import appcontext.AppContextHolder;
import resource.SkinContext;

public class SkinUtils {

    private static SkinHelper.SkinScene skinCallback;

    @Nullable
    public static Activity getActivity(View v) {
        if (v == null) {
            return null;
        }

        return SkinHelper.findActivity(v.getContext());
    }

    public static int getSkinIndex(Context context) {
        String fontSkin = SkinHelper.getSkinName(getSkinContext(context));
        // A night skin name is swapped back to the current font's name, undoing
        // ReaderSkinConfig.getCurrentSkin, so that it can be found among the font-derived names.
        if (TextUtils.equals(fontSkin, "night")) {
            SkinItem skinItem = ReaderSettingsHolder.getCurrentFont();
            if (skinItem != null) {
                fontSkin = skinItem.getName();
            }
        }

        // Assumes the returned skin context is a SkinContext; an empty name list and a name with
        // no match both give index 0.
        String[] keys = ((SkinContext) getSkinContext(context)).getSkinManager().getSkinNames();
        if (keys == null || keys.length == 0) {
            return 0;
        }

        for (int i = 0; i < keys.length; i++) {
            if (TextUtils.equals(keys[i], fontSkin)) {
                return i;
            }
        }
        return 0;
    }

    private static ColorMatrixColorFilter nightFilter;

    public static Drawable applyNightFilter(Drawable drawable) {
        // When the drawable has a constant state, the filter is set on a new drawable built from
        // it rather than on the one passed in.
        drawable = drawable.mutate();
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState != null) {
            drawable = constantState.newDrawable();
        }
        // The filter is built once and cached, so a later change to the c_nightlayer_final colour
        // is not picked up.
        if (nightFilter == null) {
            Context context = getSkinContext(AppContextHolder.getContext());
            int color = context.getResources().getColor(R.color.c_nightlayer_final);
            float alpha = Color.alpha(color) * 1.0f / 255.0f;
            float srcPercent = 1.0f - alpha;
            ColorMatrix matrix = new ColorMatrix();
            // Each colour channel becomes src × (1 − a) + layer × a, with alpha unchanged. For a
            // layer alpha of 128, a is about 0.502, so red 200 under a black layer becomes about
            // 100.
            matrix.set(new float[]{srcPercent, 0, 0, 0, Color.red(color) * alpha, 0, srcPercent, 0, 0, Color.green(color) * alpha, 0, 0, srcPercent, 0, Color.blue(color) * alpha, 0, 0, 0, 1, 0});
            nightFilter = new ColorMatrixColorFilter(matrix);
        }

        drawable.setColorFilter(nightFilter);
        return drawable;
    }

    public static Context getSkinContext(Context context) {
        // The scene holder is created lazily on first use and reused for every later context.
        if (skinCallback == null) {
            skinCallback = new SkinHelper.SceneConfigHolder(new ReaderSkinConfig());
        }
        return SkinHelper.getOrCreateSkinContext(context, skinCallback);
    }

    public static boolean isNightSkin(Context context) {
        return SkinHelper.isDarkContext(getSkinContext(context));
    }

    public static boolean isCurrentSkin(SkinItem skinItem) {
        if (skinItem == null) {
            return false;
        }
        SkinItem oldSkinItem = ReaderSettingsHolder.getCurrentFont();
        // With no current font, no skin counts as current.
        if (oldSkinItem == null) {
            return false;
        }
        return TextUtils.equals(skinItem.getName(), oldSkinItem.getName());
    }
}
