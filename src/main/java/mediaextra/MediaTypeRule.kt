/*
 * Pairs a keyword with a match target, zone and integer type, and stores the keyword as ISO-8859-1
 * bytes, computed once when each rule is built.
 */
package mediaextra

import com.alrivik.feature.clouddrive.mediaextra.MatchTarget
import com.alrivik.feature.clouddrive.mediaextra.Zone

import kotlin.text.Charsets

internal data class MediaTypeRule(
    val keyword: String,
    val target: MatchTarget,
    val zone: Zone,
    val type: Int
) {
    val keywordBytes: ByteArray = keyword.toByteArray(Charsets.ISO_8859_1)
}
