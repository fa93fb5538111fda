package attachment

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

/** The strip of files attached in the chat input bar. */
interface FileComponent {

    /** Hears changes of the attached files. */
    interface Listener {

        /** [item] was removed; [curItems] are the files left. */
        fun onAiFileItemDeleted(item: SearchFileItem, curItems: List<SearchFileItem>)

        /** The attached files are now [list]; [isDoc] when they are documents. */
        fun onFileListUpdated(list: List<SearchFileItem>, isDoc: Boolean)
    }
}
