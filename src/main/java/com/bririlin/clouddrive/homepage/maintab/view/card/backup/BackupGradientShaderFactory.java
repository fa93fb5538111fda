/*
 * Builds a vertical linear gradient for a shape drawable on each resize, with a bottom tint that
 * depends on dark mode.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Vertical gradient from the bottom edge (y = height) up to the top.
 */
public final class BackupGradientShaderFactory extends ShapeDrawable.ShaderFactory {
    public BackupGradientShaderFactory() {
    }

    @Override
    public Shader resize(int width, int height) {
        int bottomColor;
        // Dark mode tints the bottom with the text color at 5% alpha, light mode at 3%.
        if (ResourceUtil.isDarkMode()) {
            bottomColor = ResourceUtil.getColorWithAlpha(ResourceUtil.getColor("Text_Black"), 0.05f);
        } else {
            bottomColor = ResourceUtil.getColorWithAlpha(ResourceUtil.getColor("Text_Black"), 0.03f);
        }
        // Stops run from the bottom: with height 100, the tint sits at y = 100, white at 5% alpha
        // at y = 20, and opaque white at y = 0. The x coordinates stay 0, so width has no effect.
        return new LinearGradient(0.0F, (float) height, 0.0F, 0.0F, new int[]{bottomColor, ResourceUtil.getColorWithAlpha(ResourceUtil.getColor("Default_White_100"), 0.05f), ResourceUtil.getColor("Default_White_100")}, new float[]{0.0F, 0.8F, 1.0F}, Shader.TileMode.CLAMP);
    }
}
