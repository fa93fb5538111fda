package capture;

import metadata.CaptureMetadata;

/**
 * The capture metadata an image info keeps from the picture it was made of: the facts the camera
 * wrote with the picture, keyed by name.
 */
public class CaptureMeta extends CaptureMetadata {
}
