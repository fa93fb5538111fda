/*
 * Maps a DetailInfo to its title, or to "unknown" when the title is null.
 */
package app.clouddrive.batch

import com.alrivik.feature.clouddrive.clipboard.bean.DetailInfo
import functional.Callback2

class DetailTitleMapper : Callback2<DetailInfo, String> {
    override fun invoke(item: DetailInfo): String {
        return item.title ?: "unknown"
    }
}
