/*
 * Turns a color into a dark shade with the same hue and saturation; a hot patch installed in
 * $surgeonFlag can take over the conversion.
 */
package app.ui;

import androidx.core.graphics.ColorUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class ColorDarkener {

    // Set reflectively by the patch loader to redirect calls to a hot patch.
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final ColorDarkener INSTANCE = new ColorDarkener();

    public int toDarkColor(int color) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this, color});
        }
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        // Lightness is forced to 0.15 whatever the input, so a pale red and a deep red give the
        // same result.
        hsl[2] = 0.15F;
        return ColorUtils.HSLToColor(hsl);
    }
}
