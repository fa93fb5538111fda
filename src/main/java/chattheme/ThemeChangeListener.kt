package chattheme

import com.alrivik.chat.theme.ThemeType

/**
 * Hears that the chat's theme changed (the chat theme manager tells its listeners, and at once on
 * adding when asked).
 */
interface ThemeChangeListener {

    fun onThemeChanged(theme: ThemeType)
}
