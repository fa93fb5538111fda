/*
 * Holds a mutable error code and message that handlers rewrite.
 */
package app.util.sort

class DownloadException(
    var errCode: Int,
    var errMsg: String,
) {
}
