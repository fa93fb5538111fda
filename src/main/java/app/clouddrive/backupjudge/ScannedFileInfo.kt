package app.clouddrive.backupjudge

import com.alrivik.feature.clouddrive.MediaFileHelper
import com.alrivik.files.db.FileEnum
import filetype.FileTypeResolver
import java.io.File

/** The media kind of a scanned local file, from its name: FileEnum.FileType's name (image, video, ...). */
internal val File.fileType: String
    get() = FileTypeResolver.getFileType(this).name

/** The shot time (ms) of a scanned image or video as a string, "" when the file holds none. */
internal val File.shotTime: String
    get() {
        val type = FileTypeResolver.getFileType(this)
        if (type != FileEnum.FileType.image && type != FileEnum.FileType.video) {
            return ""
        }
        val helper = MediaFileHelper.create(type == FileEnum.FileType.image, absolutePath)
        val takeTime = try {
            helper.getTakeTime(0L)
        } finally {
            helper.release()
        }
        return if (takeTime > 0) takeTime.toString() else ""
    }
