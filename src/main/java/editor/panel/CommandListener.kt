/*
 * Receives editor command text; the empty default makes handling commands optional.
 */
package editor.panel

interface CommandListener {
    fun onCommand(text: String) {
    }
}
