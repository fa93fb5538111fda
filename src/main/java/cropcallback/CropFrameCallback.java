package cropcallback;

/**
 * Hears the user move the crop frame of a crop view: where a drag starts, each move, and where it
 * ends (or that it was cancelled), in view coordinates.
 */
public interface CropFrameCallback {

    void onDragStart(float x, float y);

    void onDragMove(float x, float y);

    void onDragFinish(float x, float y);

    void onDragCancel();
}
