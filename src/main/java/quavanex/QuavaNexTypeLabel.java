/*
 * Maps a QuavaNex to a type label string, returning an empty string for null or for a value that
 * matches no case.
 */
package quavanex;

import androidx.annotation.Nullable;

import com.uc.application.novel.model.domain.QuavaNex;

public class QuavaNexTypeLabel {

    public static String getTypeLabel(@Nullable QuavaNex quavaNex) {
        if (quavaNex == null) {
            return "";
        }
        String typeLabel;
        // Checks run in order and the first match wins, so an item that is both web and local gets
        // "web". Type 4 is tested only after all three flags fail.
        if (quavaNex.isWebQuavaNex()) {
            typeLabel = "web";
        } else if (quavaNex.isCloudDriveBook()) {
            typeLabel = "drive";
        } else if (quavaNex.isLocalBook()) {
            typeLabel = "local";
        } else if (quavaNex.getType() == 4) {
            typeLabel = "bookstore";
        } else {
            typeLabel = "";
        }
        return typeLabel;
    }
}
