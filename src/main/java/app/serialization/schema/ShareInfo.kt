package app.serialization.schema

import kotlinx.serialization.json.JsonObject

/**
 * Where a cloud drive share was started, for its statistics: the page (spm C part, the page name),
 * the button (spm D part), and the extra values the share reports carry ([extras], then
 * [extendParams], whose values win).
 */
data class ShareInfo(
    val spmC: String = "",
    val spmD: String = "",
    val extras: JsonObject? = null,
    val extendParams: JsonObject? = null,
) {
    /** The page name, i.e. the spm C part. */
    val pageName: String get() = spmC

    /** The button's spm, i.e. the spm D part. */
    val spm: String get() = spmD

    /** The extra params, i.e. [extendParams]. */
    val extraArgs: JsonObject? get() = extendParams
}
