/*
 * Describes a request inside a client call: its method, URL, body content and attributes, and, as
 * a coroutine scope, the context its work runs in.
 */
package http.body;

import httpcore.HttpMessage;
import httpcore.ProviderTypeMapper;

import io.ktor.client.call.HttpClientCall;
import io.ktor.http.Url;
import io.ktor.http.content.OutgoingContent;
import io.ktor.util.Attributes;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public interface HttpRequestCall extends HttpMessage, CoroutineScope {
    @NotNull
    Attributes getAttributes();

    @NotNull
    HttpClientCall getCall();

    @NotNull
    OutgoingContent getContent();

    @Override
    @NotNull
    CoroutineContext getCoroutineContext();

    @NotNull
    ProviderTypeMapper getMethod();

    @NotNull
    Url getUrl();
}
