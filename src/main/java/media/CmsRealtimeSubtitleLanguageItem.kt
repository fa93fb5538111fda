/*
 * Plain pair of a language code and its display name.
 */
package media

data class CmsRealtimeSubtitleLanguageItem(
    val code: String = "",
    val name: String = ""
)
