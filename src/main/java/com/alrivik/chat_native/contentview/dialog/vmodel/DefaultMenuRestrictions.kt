/*
 * Maps each message menu type to a fixed MsgMenuRestriction, giving only the flags that differ
 * from the record's defaults. Every call builds a new record. Only the ANIN_DEBUG branch reads
 * runtime state, querying the office manager provider each time it runs.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel

import app.bridge2.AiOfficeManagerProvider
import com.bririlin.qc.api.QcMimeType
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType

object DefaultMenuRestrictions : MsgMenuViewModelFactory {
    override fun createViewModel(
        type: MsgMenuType,
        vmodel: ChatMsgDialogVModel
    ): MsgMenuRestriction {
        // With no else branch, this when expression must cover every MsgMenuType, so a new menu
        // type will not compile until it gets its own branch here.
        return when (type) {
            // MODIFY is the narrowest entry: questions only, the last message only, text MIME type
            // only, and turned off through drsEnable.
            MsgMenuType.MODIFY -> MsgMenuRestriction(
                questionEnable = true,
                answerEnable = false,
                onlyCompleteEnable = false,
                onlyLastEnable = true,
                supportMimeType = listOf(QcMimeType.TEXT.type),
                drsEnable = false
            )

            // COPY leaves onlyCompleteEnable false, so it is not limited to completed messages.
            // The error and MIME settings keep their permissive defaults.
            MsgMenuType.COPY -> MsgMenuRestriction(
                questionEnable = true,
                answerEnable = true,
                onlyCompleteEnable = false
            )

            // SELECT_TEXT is limited to completed, non-error messages of the text MIME type.
            MsgMenuType.SELECT_TEXT -> MsgMenuRestriction(
                questionEnable = true,
                answerEnable = true,
                onlyCompleteEnable = true,
                errorEnable = false,
                supportMimeType = listOf(QcMimeType.TEXT.type)
            )

            // TTS, like REGENERATE, REPORT, LIKE and DISLIKE below, allows answers only and only
            // when complete.
            MsgMenuType.TTS -> MsgMenuRestriction(
                questionEnable = false,
                answerEnable = true,
                onlyCompleteEnable = true
            )

            MsgMenuType.SHARE -> MsgMenuRestriction(
                questionEnable = true,
                answerEnable = true,
                onlyCompleteEnable = true,
                errorEnable = false
            )

            MsgMenuType.DELETE -> MsgMenuRestriction(
                questionEnable = true,
                answerEnable = true,
                onlyCompleteEnable = true,
                drsEnable = false
            )

            MsgMenuType.REGENERATE -> MsgMenuRestriction(
                questionEnable = false,
                answerEnable = true,
                onlyCompleteEnable = true
            )

            MsgMenuType.EXPORT_FILE -> MsgMenuRestriction(
                questionEnable = false,
                answerEnable = true,
                onlyCompleteEnable = true,
                errorEnable = false
            )

            MsgMenuType.REPORT -> MsgMenuRestriction(
                questionEnable = false,
                answerEnable = true,
                onlyCompleteEnable = true
            )

            MsgMenuType.LIKE -> MsgMenuRestriction(
                questionEnable = false,
                answerEnable = true,
                onlyCompleteEnable = true
            )

            MsgMenuType.DISLIKE -> MsgMenuRestriction(
                questionEnable = false,
                answerEnable = true,
                onlyCompleteEnable = true
            )

            // Only onlyDebugEnable is set; every other field keeps its default.
            MsgMenuType.DEBUG_MSG -> {
                MsgMenuRestriction(
                    onlyDebugEnable = true
                )
            }

            // The flag is the negation of isAninDebug(). If the manager reports true,
            // onlyDebugEnable is false; if it reports false, the flag is true. The value is read
            // fresh on each call.
            MsgMenuType.ANIN_DEBUG -> {
                MsgMenuRestriction(
                    onlyDebugEnable = !AiOfficeManagerProvider.getManager().isAninDebug()
                )
            }

            MsgMenuType.RECONNECT_TEST -> {
                MsgMenuRestriction(
                    onlyDebugEnable = true
                )
            }

            // STOP sets only onlyDrsUnFinishEnable and keeps every other default.
            MsgMenuType.STOP -> {
                MsgMenuRestriction(
                    onlyDrsUnFinishEnable = true
                )
            }
            // EDIT differs from MODIFY: answers only, completed only, no MIME list, yet it is also
            // turned off through drsEnable.
            MsgMenuType.EDIT -> {
                MsgMenuRestriction(
                    questionEnable = false,
                    answerEnable = true,
                    onlyCompleteEnable = true,
                    drsEnable = false
                )
            }
        }
    }
}
