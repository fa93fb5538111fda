/*
 * Receives typed editor text; the empty default makes handling it optional.
 */
package editor.panel

interface InputListener {

    fun onInput(text: String) {
    }
}
