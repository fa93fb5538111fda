package callback

/** Told a string result, such as the path of an image the canvas generated ("" on failure). */
typealias StringCallback = (String) -> Unit
