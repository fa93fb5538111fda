package docpicker

/**
 * Opens the document picker, looked up through the service registry: the pick type, the most files
 * that may be picked, the allowed extensions and the scene.
 */
interface DocPickerService {

    fun openPicker(type: String, maxCount: Int, formats: List<String>, scene: String)
}
