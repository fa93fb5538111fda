package camera.state;

/**
 * The camera's zoom as the study camera reads it: the current ratio and the range the lens
 * allows. The camera session publishes it as live data; readers take the values at the time.
 */
public interface ZoomState {

    float getZoomRatio();

    float getMaxZoomRatio();

    float getMinZoomRatio();
}
