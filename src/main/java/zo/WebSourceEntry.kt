package zo

import kotlinx.serialization.Serializable

/** One web page cited as a source of an answer: its site icon and name, title, summary and url. */
@Serializable
data class WebSourceEntry(
    val icon: String? = null,
    val name: String? = null,
    val summary: String? = null,
    val title: String? = null,
    val url: String? = null,
)
