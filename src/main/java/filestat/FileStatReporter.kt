package filestat

/**
 * Reports how many more files a picker may take, looked up through the service registry. The chat
 * input layer reports the doc picker's limit: the pick type, the remaining count, the allowed
 * extensions and the scene.
 */
interface FileStatReporter {

    fun reportPickLimit(type: String, remaining: Int, formats: List<String>, scene: String)
}
