package app.clouddrive;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import appcontext.AppContextHolder;

import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The small picture of a share card, made on the device from the shared files: the first of the
 * given images (a local path, content or file uri, or a web url) that loads, as a PNG of at most
 * {@link #THUMBNAIL_SIZE} pixels a side, Base64-encoded. Only picture and video shares get one, and
 * never an encrypted share; otherwise, or when nothing loads, the answer is "". Blocks while
 * loading: call it off the main thread.
 */
public final class ShareIconHelper {

    static final int THUMBNAIL_SIZE = 200;

    private ShareIconHelper() {
    }

    public static String getThumbnailBase64(List<String> imageUrls, boolean isEncryptedShare, ContentType shareFileType) {
        if (isEncryptedShare || imageUrls == null || imageUrls.isEmpty()) {
            return "";
        }
        if (shareFileType != ContentType.IMAGE && shareFileType != ContentType.VIDEO
                && shareFileType != ContentType.VIDEO_LARGE) {
            return "";
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        for (String url : imageUrls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            try {
                Bitmap bitmap = Glide.with(context).asBitmap().load(url).centerCrop()
                        .submit(THUMBNAIL_SIZE, THUMBNAIL_SIZE).get();
                if (bitmap == null) {
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            } catch (Exception e) {
                logging.Logger2.logError("ShareIconHelper: no thumbnail from " + url, e);
            }
        }
        return "";
    }
}
