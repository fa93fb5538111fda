/*
 * Pairs a query's display text with its source QcRecommendItem.
 */
package paa

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

class PaaQueryWithOrigin(paaQuery: String, val originData: QcRecommendItem) : PaaQueryBase(paaQuery) {
}
