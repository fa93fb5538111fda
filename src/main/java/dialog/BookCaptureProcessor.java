package dialog;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A saved editor result as the save page receives it: the image, where it was saved (file path
 * and Uri), when the save started, and a tag (the path the editor asked to save to).
 */
public class BookCaptureProcessor {
    private Bitmap bitmap;
    private String filePath;
    private Uri uri;
    private long duration;
    private String tag;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /** The time the save started (ms), from which the save page measures how long it took. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
