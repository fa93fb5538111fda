package paint.upload;

import androidx.annotation.Nullable;

import java.util.UUID;

import app.upload5.OssUploadHelper;
import io.reactivex.Observable;

/**
 * Uploads the mask of a paint removal to the object store, so the removal's stats can name the
 * mask by its URL.
 */
public final class MaskUploadHelper {

    private MaskUploadHelper() {
    }

    /**
     * Uploads the PNG bytes of a mask under a random name and emits the URL it can be read from
     * ("" when the store gave none). Null when there are no bytes to upload.
     */
    @Nullable
    public static Observable<String> uploadMask(@Nullable byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String objectName = "paint_mask_" + UUID.randomUUID() + ".png";
        return OssUploadHelper.uploadBytesToOss(bytes, objectName, null, null, null, null)
                .map(pair -> pair.first != null ? pair.first : "");
    }
}
