/*
 * Maps a DetailInfo to its firstFormatType, or to "unknown" when that field is null, so it never
 * returns null.
 */
package app.clouddrive.batch

import com.alrivik.feature.clouddrive.clipboard.bean.DetailInfo
import functional.Callback2

class DetailFirstFormatTypeMapper : Callback2<DetailInfo, String> {
    override fun invoke(item: DetailInfo): String {
        return item.firstFormatType ?: "unknown"
    }
}
