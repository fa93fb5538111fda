package brarelor

/**
 * Told of each extra value put into the editor (BrareLorController.putExtra): its key and value,
 * which may be null. Does nothing by default.
 */
interface TextListener {
    fun onText(text: String, value: Any?) {
    }
}
