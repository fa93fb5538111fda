package x61

import android.view.View

/** Hears the chat input's bottom bar items: clicks, the cloud drive button, items not yet offered. */
interface BottomItemClickListener {
    fun onClickBottomItem(view: View)

    fun onSecondaryClick(view: View)

    fun onTrailingClick(view: View)

    fun onCloudDiskBtnClick(view: View)

    fun onCloudDriveLongPress()

    /** The item's feature is not available here. */
    fun onFeatureUnavailable(view: View)

    fun showUnderDevelopmentToast(view: View)
}
