package editorsave;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function1;

/**
 * What the editor hands the save page once an image is saved: the picture, where it was written
 * (path and Uri), its size in bytes and format. The save page calls onResult when it closes; the
 * opener may listen through setResultCallback.
 */
public class SaveData {
    @Nullable
    private Bitmap bitmap;
    @Nullable
    private String url;
    @Nullable
    private Uri uri;
    private long size;
    @Nullable
    private String format;
    @Nullable
    private Function1<Object, ?> resultCallback;

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The saved file's path. */
    @Nullable
    public String getUrl() {
        return url;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    @Nullable
    public Uri getUri() {
        return uri;
    }

    public void setUri(@Nullable Uri uri) {
        this.uri = uri;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Nullable
    public String getFormat() {
        return format;
    }

    public void setFormat(@Nullable String format) {
        this.format = format;
    }

    public void setResultCallback(@Nullable Function1<Object, ?> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /** Tells the opener the save page is done; result is null when it was just closed. */
    public void onResult(@Nullable Object result) {
        Function1<Object, ?> callback = resultCallback;
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
