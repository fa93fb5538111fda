package app.chat.theme

import chattheme.ThemeStyle
import com.alrivik.chat.theme.ThemeType

/** The look an agent sets up itself: drawn over its own background. */
class CustomThemeStyle : ThemeStyle {
    override val type: ThemeType = ThemeType.IMMERSIVE
}

/** The look of the window config: its background image and colour. */
class ConfigThemeStyle : ThemeStyle {
    override val type: ThemeType = ThemeType.IMMERSIVE
}

/** The night look. */
class DarkThemeStyle : ThemeStyle {
    override val type: ThemeType = ThemeType.NIGHT
}

/** The day look. */
class LightThemeStyle : ThemeStyle {
    override val type: ThemeType = ThemeType.DAY
}
