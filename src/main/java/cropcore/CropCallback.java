package cropcore;

import android.graphics.Bitmap;

/** Hears the end of a crop of a crop view: the cropped picture, or the cause it failed. */
public interface CropCallback {

    void onCropped(CropResult result);

    void onError(Throwable e);

    /** A finished crop: the picture inside the crop frame, turned as the view showed it. */
    class CropResult {
        private final Bitmap image;

        public CropResult(Bitmap image) {
            this.image = image;
        }

        public Bitmap getImage() {
            return image;
        }
    }
}
