@file:JvmName("SpecialItems")

package cleaner

import com.alrivik.feature.cleaner.data.CleanerExpandedData

/** The temp cache sections of a scan: cached video, document previews and image thumbnails. */
private val TEMP_CACHE_TYPES = setOf(27, 28, 29)

/**
 * The sections of a scan result that the cleaning page lets the user tick one by one (the temp
 * caches), in scan order; empty when there is no scan result. The list is a new one, the sections
 * are the scan's own, so ticking one changes the scan result.
 */
fun selectSpecialItems(data: CleanerExpandedData?): MutableList<CleanerExpandedData> {
    val result = ArrayList<CleanerExpandedData>()
    data?.list?.forEach { item ->
        if (item != null && item.type in TEMP_CACHE_TYPES) {
            result.add(item)
        }
    }
    return result
}
