package metadata;

import java.util.HashMap;

/**
 * The extra facts written with a captured picture (for example "jpg_orie", the JPEG's
 * orientation), keyed by name.
 */
public class CaptureMetadata extends HashMap<String, String> {
}
