/*
 * Reads the JPEG's EXIF through ExifHelper, sets the orientation and user comment tags, then saves
 * them back into the same file.
 */
package camera;

import android.media.ExifInterface;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import exif.ExifHelper;

/**
 * Writes the metadata of a shot into the saved JPEG: the orientation ("jpg_orie", in degrees) as
 * the EXIF orientation, and all entries as JSON in the EXIF user comment.
 */
public final class ChatEntryManager {

    private ChatEntryManager() {
    }

    public static void applyMetadata(File file, Map<String, String> metadata) throws IOException {
        // A missing file or empty metadata returns before the file is opened, so nothing is
        // written.
        if (file == null || !file.exists() || metadata == null || metadata.isEmpty()) {
            return;
        }
        ExifInterface exif = ExifHelper.create(file);
        String orientation = metadata.get("jpg_orie");
        if (orientation != null) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(toExifOrientation(orientation)));
        }
        // The whole map goes in, jpg_orie included, even when the orientation tag was also set.
        exif.setAttribute(ExifInterface.TAG_USER_COMMENT, new JSONObject(metadata).toString());
        exif.saveAttributes();
    }

    private static int toExifOrientation(String degrees) {
        int value;
        try {
            value = Integer.parseInt(degrees.trim());
        } catch (NumberFormatException e) {
            // Text that is not a plain integer gives normal orientation instead of failing.
            return ExifInterface.ORIENTATION_NORMAL;
        }
        // Folds any angle into 0..359, so -90 gives ((-90 % 360) + 360) % 360 = 270 and 450 gives
        // 90; other angles, such as 45, fall to normal.
        switch (((value % 360) + 360) % 360) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
