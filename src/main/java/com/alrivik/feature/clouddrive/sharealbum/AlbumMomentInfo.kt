package com.alrivik.feature.clouddrive.sharealbum

/**
 * The upload state of one moment of a shared album: its album and moment ids, how many of its
 * files there are and how many are uploaded, its state and the error code of a failure (-1 for
 * none), the upload batch, the name of its first file and its type (1 pictures, 2 other files).
 */
data class AlbumMomentInfo(
    val albumId: String,
    val momentId: String,
    val total: Long,
    val uploaded: Long,
    val status: AlbumMomentStatus,
    val errCode: Int,
    val batchName: String,
    val name: String,
    val type: Int
) {
    /** The same values as a map (the state by its name), for the Flutter page. */
    fun toMap(): Map<String, Any> = mapOf(
        "albumId" to albumId,
        "momentId" to momentId,
        "total" to total,
        "uploaded" to uploaded,
        "status" to status.name,
        "errCode" to errCode,
        "batchName" to batchName,
        "name" to name,
        "type" to type
    )
}
