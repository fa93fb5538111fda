/*
 * Receives a text together with an associated value, which may be null.
 */
package editor.panel

interface ValueListener {

    fun onValueChanged(text: String, value: Any?) {
    }
}
