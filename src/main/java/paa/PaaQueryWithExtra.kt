/*
 * Wraps a QcRecommendItem as a query with optional extra text.
 */
package paa

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

class PaaQueryWithExtra(
    paaQuery: String,
    val originData: QcRecommendItem,
    val extraText: String? = null
) : PaaQueryBase(paaQuery) {

    companion object Creator {
        fun fromItem(item: QcRecommendItem): PaaQueryWithExtra {
            // A null showText becomes an empty string, and extraText is left null.
            return PaaQueryWithExtra(item.showText ?: "", item)
        }
    }
}
