package chattheme

import com.alrivik.chat.theme.ThemeType

/**
 * One look of the chat (custom, from the window config, dark or light): the theme type it stands
 * for.
 */
interface ThemeStyle {
    val type: ThemeType
}
