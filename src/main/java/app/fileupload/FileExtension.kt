/*
 * Extracts a file extension from a local path or an http(s) URL, and returns "" instead of
 * throwing.
 */
package app.fileupload

internal fun fileExtension(element: String): String {
    var path = element
    return try {
        if (isHttpUrl(element)) {
            // 网络地址先去掉查询串
            val array = element.split(Regex("\\?"), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            path = array[0]
        }
        path = path.replace('\\', '/')
        val filename = path.substringAfterLast('/')
        if (filename.isEmpty()) return ""
        val idx = filename.lastIndexOf('.')
        // idx 0 rejects names like ".env", and a trailing dot rejects "a."; "a.tar.gz" yields
        // "gz".
        if (idx <= 0 || idx >= filename.length - 1) return ""
        filename.substring(idx + 1)
    } catch (e: Throwable) {
        ""
    }
}

internal fun isHttpUrl(str: String): Boolean {
    var result = false
    if (str.isNotEmpty()) {
        // The length checks keep substring in range, and the prefix match ignores case.
        val isUpHttpUrl = str.length > 0 && str.length > 6 && str.substring(0, 7).equals("http://", ignoreCase = true)
        result = isUpHttpUrl ||
            str.length > 0 && str.length > 7 && str.substring(0, 8).equals("https://", ignoreCase = true)
    }
    return result
}
