package pickerutil

import android.util.Log

/**
 * The album picker's usage records: which entry of the album bar was used and what was done in
 * the album pop-up (preview, select, confirm), for a picker of a given business mode. Kept as log
 * lines, like the album's load timing (util.BackupActionIconClickListener).
 */
object AlbumStats {

    private const val TAG = "AlbumStat"

    /** An entry of the album bar was used: "camera", "album", "file", "cloud", "sample"... */
    @JvmStatic
    fun statEntryClick(entry: String, bizMode: String) {
        Log.i(TAG, "entry click: $entry ($bizMode)")
    }

    /** What is done in the album pop-up page. */
    @JvmField
    val page = Page()

    class Page {
        /** An action in the album pop-up: "preview", "select", "confirm"... */
        fun report(action: String, bizMode: String) {
            Log.i(TAG, "album page $action ($bizMode)")
        }
    }
}
