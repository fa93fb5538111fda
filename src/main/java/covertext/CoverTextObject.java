/*
 * Sizes everything from the text area: with areaWidth 600 the text is 100 px, the padding 25 px
 * and the outline 100/12 ≈ 8.3 px wide. The unscaled content box is the widest line plus twice the
 * padding by the line count times the font spacing plus twice the padding. drawContent applies the
 * item's scale around its centre.
 */
package covertext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.norveza.platform.renlaria.custom.operate.OperateItem;

/**
 * The text put on a custom cover: lines of text drawn in the text colour over an outline in the
 * stroke colour, sized from the text area (a sixth of its width at scale 1).
 */
public class CoverTextObject extends OperateItem {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float baseTextSize;
    private final float padding;
    /**
     * Always holds at least one line, so the height never drops below one line plus padding.
     */
    private String[] lines = new String[]{""};
    private boolean editable;

    public CoverTextObject(Context context, int centerX, int centerY, int areaWidth, int areaHeight,
                           Bitmap scaleIcon, Bitmap deleteIcon, Bitmap editIcon) {
        super(centerX, centerY, deleteIcon, editIcon, scaleIcon);
        baseTextSize = areaWidth / 6.0F;
        padding = baseTextSize / 4.0F;
        fillPaint.setTextSize(baseTextSize);
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setTextSize(baseTextSize);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(baseTextSize / 12.0F);
        strokePaint.setColor(Color.BLACK);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setText(String text) {
        // The limit -1 keeps trailing empty lines, so "a\n" yields two lines and the blank line
        // still adds height.
        lines = (text == null ? "" : text).split("\n", -1);
        updateBounds();
    }

    public void setTextColor(String color) {
        applyColor(fillPaint, color);
    }

    public void setTextStrokeColor(String color) {
        applyColor(strokePaint, color);
    }

    /** A colour that does not parse leaves the paint as it was. */
    private static void applyColor(Paint paint, String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            paint.setColor(Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    protected boolean hasEditHandle() {
        return editable;
    }

    @Override
    protected float getContentWidth() {
        float width = 0.0F;
        for (String line : lines) {
            width = Math.max(width, fillPaint.measureText(line));
        }
        return width + padding * 2.0F;
    }

    @Override
    protected float getContentHeight() {
        return lines.length * fillPaint.getFontSpacing() + padding * 2.0F;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, center.x, center.y);
        float lineHeight = fillPaint.getFontSpacing();
        Paint.FontMetrics metrics = fillPaint.getFontMetrics();
        // Centres the whole block vertically on center.y: two lines at spacing 117 around y 500
        // start at top 383.
        float top = center.y - lines.length * lineHeight / 2.0F;
        for (int i = 0; i < lines.length; i++) {
            // The font's ascent is negative, so subtracting it moves each line's baseline down by
            // the ascent's size below that line's top.
            float baseline = top + i * lineHeight - metrics.ascent;
            // The outline is drawn first so the fill covers its inner half, leaving a border only
            // around the glyphs.
            canvas.drawText(lines[i], center.x, baseline, strokePaint);
            canvas.drawText(lines[i], center.x, baseline, fillPaint);
        }
        canvas.restore();
    }
}
