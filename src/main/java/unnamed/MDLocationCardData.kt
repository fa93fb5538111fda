package unnamed

import androidx.annotation.Keep

/**
 * Content of the location card (card type amap_trigger): location_expired is the string "true"
 * when the location the answer was made with has expired.
 */
@Keep
data class MDLocationCardData(
    var location_expired: String? = null
)
