/*
 * Holds optional color ints per theme. getColor returns the one matching the ThemeType, or null
 * when it is unset.
 */
package com.alrivik.chat.config

import com.alrivik.chat.theme.ThemeType

data class ChatColor(
    private val day: Int? = null,
    private val night: Int? = null,
    private val immersive: Int? = null,
) {
    fun getColor(themeType: ThemeType): Int? = when (themeType) {
        ThemeType.DAY -> day
        ThemeType.NIGHT -> night
        ThemeType.IMMERSIVE -> immersive
    }
}
