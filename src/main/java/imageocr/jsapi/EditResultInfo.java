package imageocr.jsapi;

import android.graphics.Rect;
import android.graphics.RectF;

import org.json.JSONObject;

/**
 * A click on the paper edit page's image that opens the OCR edit web page, and what that page
 * gives back: the image (url, id, local path, shown name), the click point, the image's place on
 * screen, and the crop rect in 0..1 window fractions.
 */
public class EditResultInfo {
    public String imageUrl;
    public String imageId;
    public String localPath;
    public String displayName;
    public int clickX;
    public int clickY;
    /** The image's place on screen (left, top, right, bottom), sent as img_pos. */
    public Rect imageRect;
    /** The crop rect normalised to the window size. */
    public RectF cropRect;
    /** Whether the OCR edit page gets the click (click_pos, session_id, action_id) to act on. */
    public boolean hasClickData;
    public String sessionId;
    public String actionId;
    /** The answer to the click (the recognised element under it), handed to the OCR edit page. */
    public JSONObject clickResponseData;

    /** The pic edit bridge's name for {@link #imageUrl}. */
    public String getImgUrl() {
        return imageUrl;
    }

    /** The pic edit bridge's name for {@link #imageId} (the image's cache id). */
    public String getCacheId() {
        return imageId;
    }

    /** The pic edit bridge's name for {@link #imageRect}. */
    public Rect getImgPos() {
        return imageRect;
    }
}
