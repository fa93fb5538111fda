package camera.state;

/**
 * A finished capture as the camera module hands it to a {@link CaptureListener}. It carries no
 * data of the library's result: it only tells that the capture completed.
 */
public class CaptureResult {
}
