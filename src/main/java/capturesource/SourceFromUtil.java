package capturesource;

/**
 * Where a study camera image came from: "shoot" marks a picture taken with the camera, anything
 * else (such as "photo", picked from the album) is not from the camera.
 */
public final class SourceFromUtil {

    private SourceFromUtil() {
    }

    public static boolean isFromCamera(String sourceFrom) {
        return "shoot".equals(sourceFrom);
    }
}
