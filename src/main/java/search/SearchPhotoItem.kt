/*
 * A photo search result that passes its arguments to SearchFileItem in the same order, with
 * nullable format and title; toString prints only filePath.
 */
package search

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

class SearchPhotoItem(fileUrl: String, shared: Boolean, size: Long, format: String?, title: String?) :
    SearchFileItem(fileUrl, shared, size, format, title) {

    override fun toString(): String {
        return "SearchPhotoItem(filePath='$filePath')"
    }
}
