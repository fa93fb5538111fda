package com.bririlin.kmp.kmp_clouddrive.file.model.response

/**
 * How the files of a recent-files record got there, as the server's "source" value: [statValue] is
 * reported as from_op, [action] ends the card's default title after the platform's name.
 */
enum class RecentFilesSourceType(val value: String, val statValue: String, private val action: String) {
    VIEW("view", "view", "查看"),
    BACKUP("backup", "backup", "备份"),
    BACKUP_QQ("backup_qq", "backup_qq", "备份QQ文件"),
    BACKUP_WX("backup_wx", "backup_wx", "备份微信文件"),
    UPLOAD_FILE("upload_file", "upload", "上传"),
    SAVE("save", "save", "转存");

    /** The default title, e.g. "电脑上传". */
    fun display(platform: RecentReportPlatformType): String = platform.display + action

    companion object {
        /** Null for an unknown source. */
        fun fromValue(value: String?): RecentFilesSourceType? = entries.firstOrNull { it.value == value }
    }
}
