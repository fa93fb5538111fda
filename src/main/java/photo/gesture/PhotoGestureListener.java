/*
 * Handles taps on a photo through a PhotoViewAttacher. A double tap zooms around the tap point,
 * stepping up to medium scale, then to maximum, then back to medium. A confirmed single tap inside
 * the displayed image is reported to the attacher's photo-tap listener as fractions of the image
 * size. A null attacher disables both.
 */
package photo.gesture;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.uc.imagecodec.ui.photoview.PhotoViewAttacher;

public class PhotoGestureListener implements GestureDetector.OnDoubleTapListener {
    private PhotoViewAttacher attacher;
    public PhotoGestureListener(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (null == attacher) {
            return false;
        }

        try {
            float scale = attacher.getScale();
            float x = event.getX();
            float y = event.getY();

            // With medium 1.75 and maximum 3, scale 1 goes to 1.75, scale 2 goes to 3, and scale 3
            // or 2.99995 goes back to 1.75. The 0.0001 margin treats a float just under maximum as
            // being at maximum.
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale()
                    && scale < attacher.getMaximumScale() - 0.0001) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (null == attacher) {
            return false;
        }

        ImageView imageView = attacher.getImageView();

        if (attacher.getOnPhotoTapListener() != null) {
            RectF rect = attacher.getDisplayRect();
            if (null != rect) {
                float x = e.getX(), y = e.getY();
                if (rect.contains(x, y)) {
                    // With rect left 100 and width 200, x 150 gives 0.25; because contains was
                    // checked, both results lie from 0 up to 1.
                    float xResult = (x - rect.left)
                            / rect.width();
                    float yResult = (y - rect.top)
                            / rect.height();
                    attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                }
            }
        }
        return false;
    }
}
