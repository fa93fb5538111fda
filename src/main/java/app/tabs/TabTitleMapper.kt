/*
 * Maps each tab entry to its title, keeping list order.
 */
package app.tabs

import com.bririlin.kmp_ai_studio.http.data.MessageRepository

object TabTitleMapper {

    fun toTabNames(uiTabs: List<MessageRepository>): List<String> {
        return uiTabs.map { it.title }
    }
}
