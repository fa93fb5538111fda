package studycamera;

import android.graphics.Bitmap;

/**
 * Hears the picture the study camera hands on to the page that edits it (e.g. the pose photo
 * editor), once the picture is loaded.
 */
public interface IStudyCameraBitmapListener {

    void onBitmapLoaded(Bitmap bitmap);
}
