package seekbar

import player.seekbar.SeekbarStyle

/**
 * The player seek bar's current style. The controls re-apply it whenever the member type
 * changes, so each call builds it anew from the current theme.
 */
object SeekBarTheme {

    fun themeData(): SeekbarStyle = SeekbarStyle()
}
