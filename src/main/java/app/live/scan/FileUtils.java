package app.live.scan;

import android.text.TextUtils;

import com.alrivik.livephotokit.ConvertResult;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import app.livephoto.convert.LiveConvertSwitch;
import appcontext.AppContextHolder;

/**
 * File checks of the live photo scan and of the cloud drive's local files. The live photo ones
 * are those of {@link LiveConvertSwitch}, under the names these callers use.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isLivePhoto(FileUploadRecord record) {
        return LiveConvertSwitch.isLivePhoto(record);
    }

    /** The upload's live photo tag file; success when it can be uploaded in place of the original. */
    public static ConvertResult checkLivePhotoTag(FileUploadRecord record) {
        return LiveConvertSwitch.convertLivePhoto(record);
    }

    /** The video part of a live photo as an mp4 path, "" when there is none. */
    public static String getLiveVideoPath(String path) {
        return LiveConvertSwitch.getConvertedPath(path);
    }

    /** Same as {@link #getLiveVideoPath}: the reduced (video only) form of a local live photo. */
    public static String getCompressedPath(String path) {
        return LiveConvertSwitch.getConvertedPath(path);
    }

    /** The live photo facts of a local file, for the Flutter side. */
    public static Map<String, Object> queryRecordInfo(String filePath) {
        return LiveConvertSwitch.toMap(filePath);
    }

    /**
     * Whether a scanned path is left out of the file index: an empty path, the private folders of
     * other apps (Android/data, Android/obb; this program's own, where it caches videos, is kept)
     * and, when skipHidden is set, anything under a hidden (dot) name.
     */
    public static boolean isIgnoredPath(String path, boolean skipHidden) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String lower = path.replace('\\', '/').toLowerCase(Locale.ROOT);
        String own = "/android/data/" + AppContextHolder.getContext().getPackageName().toLowerCase(Locale.ROOT) + "/";
        if (lower.contains("/android/data/") && !lower.contains(own) || lower.contains("/android/obb/")) {
            return true;
        }
        if (skipHidden) {
            for (String part : lower.split("/")) {
                if (part.startsWith(".") && !part.equals(".") && !part.equals("..")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether a local file is a privacy-space file (kept in the private space's own form). Nothing
     * of this program writes such files, so no local file is one.
     */
    public static boolean isPrivacyFile(String path, boolean checkContent) {
        return false;
    }

    /** The content length of a privacy-space file: for the files above, the file's own length. */
    public static long getPrivacyFileLength(String path) {
        return TextUtils.isEmpty(path) ? 0L : new File(path).length();
    }
}
