/*
 * Contract for sending chat input. onModelChanged receives new send data, and sendMsgWithIntercept
 * sends the text with an optional command, payload, question list and hint. SendMsgDefaults fills
 * in the optional arguments from a bit mask.
 */
package com.alrivik.chat_native.input.handler;

import com.alrivik.chat_native.input.InputQuery;
import com.alrivik.chat_native.InputCommand;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.chat.model.QcQuestion;

public interface ChatMsgSender {

    void onModelChanged(@NotNull com.alrivik.chat_native.input.model.ChatInputSendData data);

    void sendMsgWithIntercept(@NotNull String value, @Nullable InputCommand cmd, @Nullable Object data, @NotNull InputQuery query, @Nullable List<QcQuestion> question, @Nullable String commonHint);

    final class SendMsgDefaults {
        public static void sendMsgWithIntercept(ChatMsgSender chatMsgSender, String text, InputCommand inputCommand, Object data, InputQuery input, List list, String commonHint, int mask, Object superCall) {
            // A non-null superCall is rejected before anything is sent.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendMsgWithIntercept");
            }
            // Bit 16 sends null in place of the question list and bit 32 sends null in place of
            // the hint; other bits change nothing. For example, mask 48 sends both as null, and
            // mask 16 keeps the hint.
            chatMsgSender.sendMsgWithIntercept(text, inputCommand, data, input, (mask & 16) != 0 ? null : list, (mask & 32) != 0 ? null : commonHint);
        }
    }
}
