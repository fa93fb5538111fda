/*
 * Saves the input text as a draft under "_input_draft", and a null text saves nothing.
 */
package com.alrivik.chat_native.input.model

private class SaveInputDraftAction(
    private val model: InputBarVModel,
    private val inputText: String?,
) {

    suspend fun run() {
        // A positive isSavedStated value n drops the first n characters when the text is at least
        // n long: with n of 4, "abcdefg" saves "efg".
        val input = if (model.isSavedStated() > 0 && (inputText?.length ?: 0) >= model.isSavedStated()) {
            inputText?.drop(model.isSavedStated())
        } else {
            inputText
        }
        if (input != null) {
            ChatInputDataStore.saveDraft(
                model.context.context,
                "_input_draft",
                input
            )
        }
    }
}
