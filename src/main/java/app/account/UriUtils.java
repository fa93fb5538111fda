package app.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.alrivik.feature.qrcode.QrCodeUtil;

import java.io.InputStream;

/**
 * Turns a Uri from the photo picker or the camera into what the avatar and cover pages take: a file
 * path, or the decoded bitmap.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The file path behind uri (document, content or file Uri); null for a null uri or when no path
     * can be found.
     */
    @Nullable
    public static String getPathFromUri(Context context, @Nullable Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            return QrCodeUtil.getPathFromUri(context, uri);
        } catch (RuntimeException e) {
            // A malformed document id or a refused query gives no path.
            return null;
        }
    }

    /** Same as {@link #getPathFromUri}. */
    @Nullable
    public static String getPath(Context context, @Nullable Uri uri) {
        return getPathFromUri(context, uri);
    }

    /** The image at uri, decoded; null for a null uri or when it cannot be read or decoded. */
    @Nullable
    public static Bitmap decodeBitmap(Context context, @Nullable Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
