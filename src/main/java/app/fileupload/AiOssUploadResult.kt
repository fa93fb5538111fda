/*
 * Holds one upload response; code and msg are read-only, while the material and file fields stay
 * mutable.
 */
package app.fileupload

data class AiOssUploadResult(
    val code: String? = null,
    val msg: String? = null,
    var material_id: String? = null,
    var material_url: String? = null,
    var material_cdn_url: String? = null,
    var file_name: String? = null,
    var file_type: String? = null
)
