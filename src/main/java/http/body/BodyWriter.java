/*
 * Declares one operation that writes outgoing content to a channel, taking the capture callback,
 * the id mapper, the headers and the coroutine context, and returning a nullable result.
 */
package http.body;

import httpcore.MessageHeaders;
import httpcore.PaaItemIdMapper;

import io.ktor.http.content.OutgoingContent;
import io.ktor.utils.io.InternalAPI;

import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@InternalAPI
public interface BodyWriter {
    @Nullable
    Object writeBody(@NotNull CaptureCallback captureCallback, @NotNull PaaItemIdMapper paaItemIdMapper, @NotNull MessageHeaders headers, @NotNull io.ktor.utils.io.c_2 channel, @NotNull OutgoingContent outgoingContent, @NotNull CoroutineContext coroutineContext);
}
