package imageprocess;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import cropcore.CropCallback;

/**
 * The picture a crop goes on with and the region of it that matters, and whether the crop was made
 * automatically (from a detected region) rather than by the user.
 */
public class ImageProcessParam {

    @Nullable
    private final Bitmap bitmap;
    @Nullable
    private final Rect rect;
    private final boolean autoCrop;

    ImageProcessParam(@Nullable Bitmap bitmap, @Nullable Rect rect, boolean autoCrop) {
        this.bitmap = bitmap;
        this.rect = rect;
        this.autoCrop = autoCrop;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Nullable
    public Rect getRect() {
        return rect;
    }

    public boolean isAutoCrop() {
        return autoCrop;
    }

    /**
     * Collects the picture and region. It is itself the crop result handed to a crop presenter:
     * its image is the picture set last.
     */
    public static class Builder extends CropCallback.CropResult {

        private final boolean autoCrop;
        @Nullable
        private Bitmap bitmap;
        @Nullable
        private Rect rect;

        public Builder(boolean autoCrop) {
            super(null);
            this.autoCrop = autoCrop;
        }

        public Builder setBitmap(@Nullable Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setRect(@Nullable Rect rect) {
            this.rect = rect;
            return this;
        }

        @Override
        public Bitmap getImage() {
            return bitmap;
        }

        public ImageProcessParam build() {
            return new ImageProcessParam(bitmap, rect != null ? new Rect(rect) : null, autoCrop);
        }
    }
}
