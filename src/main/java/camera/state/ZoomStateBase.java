package camera.state;

/**
 * The camera's zoom abilities as the camera module reads them; the camera adapters make it from
 * the camera library's own zoom info.
 */
public abstract class ZoomStateBase {

    /** Whether the camera zooms linearly. */
    public abstract boolean hasLinearZoom();
}
