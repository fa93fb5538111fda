/*
 * A base for empty outgoing content that holds a byte channel, created by the factory on first
 * access and then reused by that instance.
 */
package http.body;

import io.ktor.http.content.OutgoingContent;
import io.ktor.utils.io.InternalAPI;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

@InternalAPI
public abstract class ChannelContent extends OutgoingContent.NoContent {
    @NotNull
    private final Lazy lazyChannel = LazyKt.lazy(new ByteChannelFactory());

    public ChannelContent() {
        super();
    }
}
