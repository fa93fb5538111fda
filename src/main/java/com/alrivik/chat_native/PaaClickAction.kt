package com.alrivik.chat_native

import chatinput.SchemaCallback
import chatinput.SearchOption

/**
 * What a click on a PAA prompt does: send [inputCommand], or, when [result] names a page, open
 * that page instead.
 */
class PaaClickAction {

    val inputCommand: InputCommand = InputCommand()
    val result: Result = Result()

    class Result {
        var navigateUrl: String? = null
    }

    /** Takes over what a parsed schema gave: the page to open, or the query and tool to send. */
    fun applySchemaResult(callback: SchemaCallback) {
        result.navigateUrl = callback.navigateUrl
        if (callback.query.isNotEmpty()) {
            inputCommand.searchOption = SearchOption(callback.query)
        }
        inputCommand.aiToolScene = callback.aiToolScene
    }
}
