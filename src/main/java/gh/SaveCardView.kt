package gh

import fh.FileCardItem
import fh.ShareFileList
import sharemodel.SaveFileListData

/**
 * The share/save card of the cloud drive home page, as its view model (ShareSaveViewModel) drives
 * it: the card shows the saved-files list and the updated-shares list in two tabs, with one file
 * card picked out.
 */
interface SaveCardView {

    /**
     * New data for the card: the saved files, the updated shares and the picked card (each null
     * when there is none); [extra] carries what the load was asked with.
     */
    fun updateData(
        saveList: SaveFileListData?,
        updateList: ShareFileList?,
        card: FileCardItem?,
        extra: Map<String, Any?>,
    )

    /** Shows the tab at [index] (of the tabs available, saved list first). */
    fun onTabSelected(index: Int)
}
