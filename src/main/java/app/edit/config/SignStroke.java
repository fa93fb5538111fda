package app.edit.config;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import app.signedit.handlers.CropRect;
import appcontext.AppContextHolder;

/**
 * A signature placed on a page. Its position and size are kept as fractions of the view it was
 * placed in (centre, width and height, 0..1), so the same stroke is laid out again in a view of
 * another size: {@link #fromCropRect} takes a dragged {@link CropRect} of a view of width x height
 * into these fractions and {@link #toCropRect} puts it back into a view of the given size. Scale
 * and rotation are kept as they were. The signature image is the bitmap; {@link #getImagePath()}
 * writes it to a cache file the first time a file is needed (the PDF export draws from files).
 */
public class SignStroke {

    private static final String CACHE_DIR = "sign_stroke";

    @Nullable
    private Bitmap bitmap;
    @Nullable
    private String imagePath;
    private float centerX;
    private float centerY;
    private float width;
    private float height;
    private float scale = 1.0f;
    private float rotation;
    private boolean active = true;
    private boolean singlePage;

    public SignStroke() {
    }

    /** A copy; the bitmap and its file are shared. */
    public SignStroke(@NonNull SignStroke other) {
        this.bitmap = other.bitmap;
        this.imagePath = other.imagePath;
        this.centerX = other.centerX;
        this.centerY = other.centerY;
        this.width = other.width;
        this.height = other.height;
        this.scale = other.scale;
        this.rotation = other.rotation;
        this.active = other.active;
        this.singlePage = other.singlePage;
    }

    /** The stroke of rect, a sign box in a view of viewWidth x viewHeight. */
    public static SignStroke fromCropRect(@NonNull CropRect rect, int viewWidth, int viewHeight) {
        SignStroke stroke = new SignStroke();
        float w = Math.max(1, viewWidth);
        float h = Math.max(1, viewHeight);
        stroke.bitmap = rect.getBitmap();
        stroke.centerX = rect.getCenterX() / w;
        stroke.centerY = rect.getCenterY() / h;
        stroke.width = rect.getWidth() / w;
        stroke.height = rect.getHeight() / h;
        stroke.scale = rect.getScale();
        stroke.rotation = rect.getRotation();
        stroke.active = rect.isEnabled();
        return stroke;
    }

    /** Same as {@link #fromCropRect}. */
    public static SignStroke create(@NonNull CropRect rect, int viewWidth, int viewHeight) {
        return fromCropRect(rect, viewWidth, viewHeight);
    }

    /**
     * The sign box of stroke in a view of viewWidth x viewHeight, enabled (selected for editing)
     * as asked; null when the stroke has no image.
     */
    @Nullable
    public static CropRect toCropRect(@Nullable SignStroke stroke, int viewWidth, int viewHeight, boolean enabled) {
        if (stroke == null || stroke.bitmap == null) {
            return null;
        }
        int w = Math.max(1, Math.round(stroke.width * viewWidth));
        int h = Math.max(1, Math.round(stroke.height * viewHeight));
        CropRect rect = new CropRect(stroke.imagePath, stroke.bitmap, w, h);
        rect.setBaseX(stroke.centerX * viewWidth);
        rect.setBaseY(stroke.centerY * viewHeight);
        rect.setScale(stroke.scale);
        rect.setRotation(Math.round(stroke.rotation));
        rect.setEnabled(enabled);
        return rect;
    }

    public static void setActive(@NonNull SignStroke stroke, boolean active) {
        stroke.active = active;
    }

    /** Marks whether the signature goes on this page only (not on every page of the export). */
    public static void applySinglePage(@NonNull SignStroke stroke, boolean singlePage) {
        stroke.singlePage = singlePage;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSinglePage() {
        return singlePage;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image the signature was made from (its bitmap). */
    @Nullable
    public Bitmap getSource() {
        return bitmap;
    }

    /** A PNG file of the signature image, written to the cache the first time; null when none. */
    @Nullable
    public String getImagePath() {
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            return imagePath;
        }
        Bitmap image = bitmap;
        if (image == null || image.isRecycled()) {
            return imagePath;
        }
        File dir = new File(AppContextHolder.getContext().getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, UUID.randomUUID().toString() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (image.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                imagePath = file.getAbsolutePath();
            }
        } catch (IOException e) {
            return null;
        }
        return imagePath;
    }

    /**
     * The stroke as text, for its layer's content: the signature image (copies share it) and the
     * placement, scale and rotation.
     */
    @NonNull
    public String toIdString() {
        int imageId = bitmap == null ? 0 : System.identityHashCode(bitmap);
        return imageId + "_" + centerX + "_" + centerY + "_" + width + "_" + height + "_" + scale + "_" + rotation;
    }

    /** Centre and size as fractions of the view the stroke was placed in. */
    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }
}
