package editor.panel

interface CursorListener {

    /**
     * Receives the panel width in pixels whenever its horizontal bounds change.
     */
    fun onWidthChanged(width: Int) {
    }
}
