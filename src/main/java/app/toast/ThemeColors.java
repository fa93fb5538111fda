/*
 * Supplies fixed theme colors: parallel color and stop arrays for the background, highlight, panel
 * and button gradients, plus a text color and a card color. Each value is parsed from a hex string
 * once, when the class loads, and held in a static field. The INSTANCE getters just return these
 * fields. Each color array has as many entries as its stop array and is matched to it by index, as
 * Android gradient shaders require.
 */
package app.toast;

import android.graphics.Color;

import org.jetbrains.annotations.NotNull;

public final class ThemeColors {

    /**
     * This is the single shared instance; the getters read static fields, so any instance would
     * see the same values.
     */
    public static final @NotNull ThemeColors INSTANCE = new ThemeColors();

    // Background gradient
    private static final @NotNull int[] bgGradientColors = {
            Color.parseColor("#FFECB8"),
            Color.parseColor("#FFFAEB"),
            Color.parseColor("#FFDE85")
    };
    /**
     * Stops are fractions of the gradient length from 0 to 1, one for each color above.
     */
    private static final @NotNull float[] bgGradientStops = {0.0f, 0.37f, 1.0f};

    // Highlight gradients
    private static final @NotNull int[] highlightColors = {
            Color.parseColor("#FFD585"),
            Color.parseColor("#FFFAE0"),
            Color.parseColor("#FFEBB8")
    };
    private static final @NotNull float[] highlightStops = {0.05f, 0.65f, 0.94f};

    // Panel / card gradients
    private static final @NotNull int[] panelColors = {
            Color.parseColor("#FFEBB8"),
            Color.parseColor("#FFFAE0"),
            Color.parseColor("#FFD585")
    };
    private static final @NotNull float[] panelStops = {0.0f, 0.33f, 1.0f};

    // Text color
    private static final int textColor = Color.parseColor("#995C1F");

    // Card surface color
    private static final int cardColor = Color.parseColor("#FFEBB3");

    // Button gradients
    private static final @NotNull int[] buttonColors = {
            Color.parseColor("#FFDE8A"),
            Color.parseColor("#FFEDC2")
    };
    /**
     * Two stops for the two button colors.
     */
    private static final @NotNull float[] buttonStops = {0.04f, 0.98f};

    static {
        Color.parseColor("#FFD585");
        Color.parseColor("#FFFAE0");
        Color.parseColor("#FFEBB8");
        Color.parseColor("#221B14");
        Color.parseColor("#55483B");
    }

    /**
     * The arrays are returned as they are, not copied, so a caller that writes into one changes it
     * for every other user.
     */
    public @NotNull int[] getBgColors() { return bgGradientColors; }
    public @NotNull float[] getBgStops() { return bgGradientStops; }
    public @NotNull int[] getHighlightColors() { return highlightColors; }
    public @NotNull float[] getHighlightStops() { return highlightStops; }
    public @NotNull int[] getPanelColors() { return panelColors; }
    public @NotNull float[] getPanelStops() { return panelStops; }
    public int getTextColor() { return textColor; }
    public int getCardColor() { return cardColor; }
    public @NotNull int[] getButtonColors() { return buttonColors; }
    public @NotNull float[] getButtonStops() { return buttonStops; }
}
