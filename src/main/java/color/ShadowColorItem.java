package color;

/** A shadow color of one skin: the color (or a color resource), its alpha, and its dark-mode pair. */
public class ShadowColorItem {

    private final int color;
    private final int colorResId;
    private final float alpha;
    private final int darkColor;
    private final float darkAlpha;

    public ShadowColorItem(int color, int colorResId, float alpha, int darkColor, float darkAlpha) {
        this.color = color;
        this.colorResId = colorResId;
        this.alpha = alpha;
        this.darkColor = darkColor;
        this.darkAlpha = darkAlpha;
    }

    public int getColor() {
        return color;
    }

    public int getColorResId() {
        return colorResId;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getDarkColor() {
        return darkColor;
    }

    public float getDarkAlpha() {
        return darkAlpha;
    }
}
