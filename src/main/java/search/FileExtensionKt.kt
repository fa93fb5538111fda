/*
 * Returns the lowercased text after the last dot, so "A.TAR.GZ" gives "gz"; otherwise returns
 * empty.
 */
package search

fun fileExtension(path: String?): String {
    if (path.isNullOrEmpty()) {
        return ""
    }
    val lastDot = path.lastIndexOf('.')
    if (lastDot == -1 || lastDot == path.length - 1) {
        return ""
    }
    return path.substring(lastDot + 1).lowercase()
}
