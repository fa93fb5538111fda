package callback

/**
 * Gets the answer to an editor request made with a request code: whether it succeeded and the
 * code the editor returned.
 */
fun interface AddMorePageData {
    fun onResult(flag: Boolean, code: Int)
}
