package com.bririlin.kmp.kmp_clouddrive.base.model

/** The kind of content of a cloud drive file, as its type icon and filters know it. */
enum class ContentType {
    FOLDER,
    VIDEO,
    VIDEO_LARGE,
    AUDIO,
    IMAGE,
    DOC,
    XLS,
    PPT,
    PDF,
    TXT,
    EPUB,
    NOTE,
    AI_NOTE,
    AI_COURSE,
    ARCHIVE,
    APP,
    TORRENT,
    MAGNET,
    OTHERS
}
