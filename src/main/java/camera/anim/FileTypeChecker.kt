package camera.anim

import app.fileicon.FileTypeIcons
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel

/**
 * The type and icon of a cloud-drive file as the home page's recent and share-save cards ask
 * them, answered by [FileTypeIcons].
 */
object FileTypeChecker {

    /** A video by the server's category (folders are not videos). */
    @JvmStatic
    fun isVideo(file: FileModel): Boolean = with(FileTypeIcons) { file.isVideo() }

    /** The type name ("folder", "video", "image", "doc" ...); with [useName] the extension is asked first. */
    @JvmStatic
    fun getFileType(file: FileModel, useName: Boolean): String =
        with(FileTypeIcons) { file.getFileType(useName = useName) }

    /** The type name by folder flag and category. */
    @JvmStatic
    fun getCategory(file: FileModel): String = with(FileTypeIcons) { file.getFileType() }

    /** The icon of the file's type (by its extension, else its category). */
    @JvmStatic
    fun getIconRes(file: FileModel): Int = with(FileTypeIcons) { file.getFileIcon() }

    @JvmStatic
    fun iconResource(file: FileModel): Int = getIconRes(file)

    /** The icon shown while (or instead of) a thumbnail loads. */
    @JvmStatic
    fun getThumbnailIconRes(file: FileModel): Int = getIconRes(file)

    /** The icon shown when a video has no cover. */
    @JvmStatic
    fun fallbackIcon(file: FileModel): Int = getIconRes(file)
}
