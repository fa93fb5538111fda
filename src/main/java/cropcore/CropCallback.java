package cropcore;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import detection.ErrorHandler;

/** Hears the end of a crop of a crop view: the cropped picture, or the cause it failed. */
public interface CropCallback {

    void onCropped(CropResult result);

    void onError(Throwable e);

    /**
     * A finished crop: the picture inside the crop frame, turned as the view showed it. It carries
     * no frame coordinates, so it gives the prefetch matcher no area.
     */
    class CropResult implements ErrorHandler.ActivityItemCreator {
        private final Bitmap image;

        public CropResult(Bitmap image) {
            this.image = image;
        }

        public Bitmap getImage() {
            return image;
        }

        @Nullable
        @Override
        public RectF getNormalizedRect() {
            return null;
        }
    }
}
