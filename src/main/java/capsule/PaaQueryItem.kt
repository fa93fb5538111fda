/*
 * Pairs a PAA query's display text with the PaaItem2 it came from.
 */
package capsule

import com.bririlin.qc.isolate.service.paa.PaaItem2

class PaaQueryItem(paaQuery: String, val originData: PaaItem2): ShowTextItem(paaQuery)
