/*
 * Turns the d() colour of palette.b() into the detail page's theme colours. One variant keeps the
 * hue, sets saturation to 0.7 and lightness by skin, and is stored as the page's dominant colour
 * and applied. A second variant with saturation 0.2 and lightness 0.4 goes, with two fixed greys,
 * into a task posted through TrackerService.
 */
package com.uc.application.novel.podcast;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.norveza.platform.skin.SkinHelper;

import app.service.api.TrackerService;
import platformservice.PlatformServiceLocator;

public final class ColorPaletteCallback implements k0.b_2.d_2 {

    final PodCastPlayListDetailPage page;

    public ColorPaletteCallback(PodCastPlayListDetailPage property) {
        this.page = property;
    }

    @Override
    public final void a(k0.b_2 palette) {
        // Nothing changes when either the argument or its b() result is null.
        if (palette != null && palette.b() != null) {
            k0.b_2.e_2 swatch = palette.b();
            if (swatch != null) {
                int color = swatch.d();
                // Lightness is 0.5 for a non-dark context and 0.6 otherwise; the hue stays that of
                // the source colour.
                float lightness = SkinHelper.isNotDarkContext(this.page.context) ? 0.5F : 0.6F;
                float[] hsl = new float[3];
                ColorUtils.colorToHSL(color, hsl);
                hsl[1] = 0.7F;
                hsl[2] = lightness;
                int c1 = ColorUtils.HSLToColor(hsl);
                this.page.dominantColor = c1;

                float saturation = 0.2F;
                float[] hsl2 = new float[3];
                ColorUtils.colorToHSL(color, hsl2);
                hsl2[1] = saturation;
                hsl2[2] = 0.4F;
                int c2 = ColorUtils.HSLToColor(hsl2);
                int c3 = Color.parseColor("#555555");
                int c4 = Color.parseColor("#3D3D3D");
                TrackerService tracker = PlatformServiceLocator.getService(TrackerService.class);
                tracker.post(new PodCastPlayListDetailPage$fillData$lambda$7$lambda$6$$inlined$setDominantColor$1(c2, c3, c4, this.page));
                this.page.applyDominantColor(this.page.dominantColor);
            }
        }
    }
}
