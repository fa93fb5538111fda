package signitem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.edit.config.SignStroke;
import app.signedit.handlers.CropRect;
import signedit.SignRect;

/**
 * A signature placed on a page of a PDF export: a {@link SignStroke} (centre and size as fractions
 * of the page image, scale, rotation, the signature bitmap) under the names the multi-sign preview
 * and the PDF export read, with its box as a {@link SignRect} for hit tests.
 */
public class PDFSignItem extends SignStroke {

    public PDFSignItem(@NonNull SignStroke stroke) {
        super(stroke);
    }

    /** The item of a dragged sign box in a view of viewWidth x viewHeight. */
    public static PDFSignItem create(@NonNull CropRect rect, int viewWidth, int viewHeight) {
        return new PDFSignItem(SignStroke.fromCropRect(rect, viewWidth, viewHeight));
    }

    /** Marks the item editable or not (fixed on the page). */
    public static void setEditable(@NonNull PDFSignItem item, boolean editable) {
        SignStroke.setActive(item, editable);
    }

    /**
     * The sign's box, scaled, in a view of viewWidth x viewHeight (coordinates relative to that
     * view), marked selected as asked.
     */
    public static SignRect toSignRect(@NonNull PDFSignItem item, int viewWidth, int viewHeight, boolean selected) {
        float w = item.getWidth() * viewWidth * item.getScale();
        float h = item.getHeight() * viewHeight * item.getScale();
        SignRect rect = new SignRect(item.getCenterX() * viewWidth - w / 2f,
                item.getCenterY() * viewHeight - h / 2f, w, h);
        rect.setSelected(selected);
        return rect;
    }

    public float getCenterXRatio() {
        return getCenterX();
    }

    public float getCenterYRatio() {
        return getCenterY();
    }

    public float getWidthRatio() {
        return getWidth();
    }

    public float getHeightRatio() {
        return getHeight();
    }

    /** A file of the signature image (written to the cache when first asked); null when none. */
    @Nullable
    public String getImageUrl() {
        return getImagePath();
    }
}
