/*
 * Holds one group's instruction items, null until set, and its resource configs.
 */
package com.alrivik.chat.input.instruction

import com.alrivik.chat.config.ResInfo

class SuggestionGroup {
    var items: List<InstructionItem>? = null

    var configs: List<ResInfo> = arrayListOf()
}
