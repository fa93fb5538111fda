package fileicon;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileSuffixes;

import java.io.File;

/**
 * The type icons of files in the file lists: a file's icon follows the content type its extension
 * tells (the same icons the cloud drive's share uses), a folder has the folder icon.
 */
public final class FileIconProvider {

    /** The type of a folder, as the lists pass it to {@link #getIconByType(int)}. */
    public static final int TYPE_FOLDER = 14;

    private static final FileIconProvider INSTANCE = new FileIconProvider();

    public static FileIconProvider getInstance() {
        return INSTANCE;
    }

    private FileIconProvider() {
    }

    /** The icon of the given type: the folder icon for {@link #TYPE_FOLDER}, else the unknown-file icon. */
    public Drawable getIconByType(int type) {
        return ResourceUtil.getDrawable(type == TYPE_FOLDER ? "file_type_folder.png" : "file_type_unknown.png");
    }

    /** The icon of the file at path, by the extension of its name. */
    public Drawable getIconByPath(String path) {
        return getIconByFileName(TextUtils.isEmpty(path) ? path : new File(path).getName());
    }

    /** The icon of a file named fileName, by its extension; the unknown-file icon when none fits. */
    public Drawable getIconByFileName(String fileName) {
        return ResourceUtil.getDrawable(iconName(fileName));
    }

    private static String iconName(String fileName) {
        ContentType type = FileSuffixes.fileGetFileType(fileName);
        if (type == null) {
            return "file_type_unknown.png";
        }
        switch (type) {
            case FOLDER:
                return "file_type_folder.png";
            case VIDEO:
            case VIDEO_LARGE:
                return "file_type_video.png";
            case AUDIO:
                return "file_type_music.png";
            case IMAGE:
                return "file_type_picture.png";
            case PDF:
                return "file_type_pdf.png";
            case TXT:
                return "file_type_txt.png";
            case DOC:
                return "file_type_doc.png";
            case XLS:
                return "file_type_excel.png";
            case PPT:
                return "file_type_ppt.png";
            case ARCHIVE:
                return "file_type_rar.png";
            case APP:
                return "file_type_apk.png";
            default:
                return "file_type_unknown.png";
        }
    }
}
