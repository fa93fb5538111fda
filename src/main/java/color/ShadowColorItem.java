package color;

/** A shadow color of one skin: the color (or a color resource), its alpha, and its dark-mode pair. */
public class ShadowColorItem {

    private String skinName;
    private int color;
    private int colorResId;
    private float alpha = 1f;
    private int darkColor;
    private float darkAlpha = 1f;

    /** An item filled by its setters: the skin it is for and its color or color resource. */
    public ShadowColorItem() {
    }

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

    /** The skin ("default", "night" ...) this color is for. */
    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    /** The same as {@link #setSkinName}. */
    public void setMode(String mode) {
        this.skinName = mode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    public void setColorRes(int colorResId) {
        this.colorResId = colorResId;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
