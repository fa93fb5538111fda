package rotation;

import android.view.View;

/**
 * Keeps a screen's controls upright for the way the phone was held when the photo was shot: the
 * camera rotation (0, 90, 180 or 270) is fixed when the helper is made, and each view added is
 * turned by it.
 */
public class RotationHelper {

    private final int rotation;

    public RotationHelper(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    /** Turns the view by the camera rotation. */
    public void addRotateView(View view) {
        if (view != null) {
            view.setRotation(rotation);
        }
    }
}
