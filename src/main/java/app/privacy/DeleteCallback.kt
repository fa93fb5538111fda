/*
 * Handles a delete result. The first time the items include a selected group or any shelf item, it
 * sets a persisted flag once. Then it forwards the result, cast to Boolean, to the optional
 * callback.
 */
package app.privacy

import android.webkit.ValueCallback
import shelfcallback.ResultCallback
import fv2.KeyValueStore
import shelfdata.BookShelfItemData
import group.BookGroup

class DeleteCallback(private val items: List<Any>, private val callback: ValueCallback<Boolean>?) :
    ResultCallback {
    override fun onResult(result: Any?) {
        val showToast = result as Boolean?
        val hasDeleted =
            KeyValueStore.getBoolean("sp_key_of_has_delete_privacy_space", false)
        if (!hasDeleted) {
            // A BookShelfItemData counts whether or not it is selected. Any other type never
            // counts.
            val hasSelected = items.any {
                when(it){
                    is BookGroup -> it.isSelected
                    is BookShelfItemData -> true
                    else -> false
                }
            }
            if (hasSelected) {
                KeyValueStore.putBoolean("sp_key_of_has_delete_privacy_space", true)
            }
        }
        // The callback is invoked whether or not the flag was written.
        callback?.onReceiveValue(showToast)
    }
}
