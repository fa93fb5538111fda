package overlay;

import android.graphics.Canvas;

/**
 * A view whose drawing a magnifier layer repeats, zoomed around the touch point, while the user
 * drags a crop corner or paints (the crop view, the painting view, a rounded image). Every view
 * already has {@link #draw(Canvas)}, so a view only declares that it is such a host.
 */
public interface CropOverlayHost {

    /** Draws the host's content onto the given (magnifier) canvas. */
    void draw(Canvas canvas);
}
