package l51;

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;

/**
 * A cloud drive file as the chat's search and album cards show it: the file, and the cover image
 * to show for it (null when the file's own preview is used).
 */
public interface CloudDriveItem {

    FileModel getFileModel();

    String getCoverUrl();
}
