/*
 * Pairs an integer error code with its message for a folder scan failure.
 */
package folder.scan

data class FolderScanError(val errorCode: Int, val errMsg: String)
