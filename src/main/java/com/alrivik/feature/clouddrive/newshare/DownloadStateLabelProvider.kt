/*
 * Maps a download record state to a label string; as shown, it returns the same fixed string for
 * every state.
 */
package com.alrivik.feature.clouddrive.newshare

import com.uc.framework.fileupdown.download.FileDownloadRecord
import functional.Callback2

class DownloadStateLabelProvider : Callback2<FileDownloadRecord.State, String> {

    override fun invoke(state: FileDownloadRecord.State): String {
        return "?"
    }
}
