/*
 * A no-argument function that builds a new ByteChannel with auto-flush off on every call.
 */
package http.body;

import io.ktor.utils.io.ByteChannel;

import kotlin.jvm.functions.Function0;

public final class ByteChannelFactory implements Function0<ByteChannel> {
    public ByteChannelFactory() {
    }

    @Override
    // kotlin.jvm.functions.Function0
    public final ByteChannel invoke() {
        return new ByteChannel(false);
    }
}
