/*
 * Builds a storage key for a style filter preference from the account, guest status and series or
 * folder. resolveScope picks the scope, and buildStorageKey adds account and guest segments, each
 * length-prefixed.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

data class StyleFilterPreferenceContext(
    val accountId: String,
    val isGuest: Boolean,
    val seriesId: String?,
    val parentFid: String?,
    val isSingleVideo: Boolean,
    val guestScopeId: String?
) {
    fun resolveScope(): String? {
        if (isSingleVideo) return null
        val parent = parentFid.normalizeOrNull()
        val collection = seriesId.normalizeOrNull()
        // A series wins and keeps the parent: seriesId "s1" with parentFid null gives "s1_".
        // Without a series, a parent of "0" gives no scope.
        return collection?.let { "${it}_${parent.orEmpty()}" } ?: parent?.takeUnless { it.trim() == "0" }
    }

    fun buildStorageKey(): String? {
        val resolvedScope = resolveScope() ?: return null
        val accountScope = accountId.normalizeOrNull()?.let { "account:${it.encodeSegment()}" } ?: "anonymous"
        // A guest without a usable guestScopeId gets no key at all.
        val guestScope = if (isGuest) {
            "guest:${guestScopeId.normalizeOrNull()?.encodeSegment() ?: return null}"
        } else {
            "main"
        }
        // With accountId "a", not a guest, and scope "p", the key is
        // "style_filter_11:account:1:a:4:main:1:p".
        return "style_filter_${accountScope.encodeSegment()}:${guestScope.encodeSegment()}:${resolvedScope.encodeSegment()}"
    }

    // Length prefix keeps joined key segments unambiguous
    private fun String.encodeSegment(): String = "${length}:$this"

    /**
     * Blank strings and the literal text "null" count as absent.
     */
    private fun String?.normalizeOrNull(): String? {
        return this?.takeIf { it.isNotBlank() && it != "null" }
    }
}
