/*
 * Wraps a PaaItem2 as a display item that keeps the source item and an optional subtitle.
 */
package capsule

import com.bririlin.qc.isolate.service.paa.PaaItem2

class PaaDataItem(paaQuery: String, val originData: PaaItem2, val subtitle: String? = null): ShowTextItem(paaQuery) {

    companion object Factory {
        fun fromItem(item: PaaItem2): PaaDataItem {
            // A null showText becomes empty text, and the subtitle stays null.
            return PaaDataItem(item.showText ?: "", item)
        }
    }
}
