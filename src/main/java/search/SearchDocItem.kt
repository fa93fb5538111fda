/*
 * A document search result that passes its arguments to SearchFileItem, moving size ahead of
 * format and title; toString prints only filePath.
 */
package search

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

class SearchDocItem(fileUrl: String, shared: Boolean, format: String, title: String, size: Long) :
    SearchFileItem(fileUrl, shared, size, format, title) {

    override fun toString(): String {
        return "SearchDocItem(filePath='$filePath')"
    }
}
