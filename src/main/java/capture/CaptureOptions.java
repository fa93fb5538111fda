package capture;

/**
 * The options of one shot handed to the camera controller with its picture callback; a shot
 * made with new options uses the controller's capture config as it is.
 */
public class CaptureOptions {
}
