package album;

import java.util.Map;

/**
 * One image handed back from the camera or album to the AI chat: where it lies and the
 * statistics/extra values that travel with it.
 */
public class AlbumMediaItem {

    /** The image's local file path. */
    public String mFilePath;

    /** The image's local path or, for a remote image, its URL. */
    public String localPathOrUrl;

    /** The path of the original image. */
    public String sourcePath;

    /** The path of the preview (processed) image. */
    public String previewPath;

    /** Extra values of the processing run, by key. */
    public Map<String, Object> extras;

    /** Text values that go along with the image (camera_from, source, stat values); null when none. */
    public Map<String, String> mExtInfo;

    public AlbumMediaItem() {
    }
}
