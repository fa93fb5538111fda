/*
 * Language code and display name pair, shaped like CmsRealtimeSubtitleLanguageItem.
 */
package media

data class RealtimeSubtitleLanguage(
    val code: String = "",
    val name: String = ""
)
