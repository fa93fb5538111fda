/*
 * Provides the no-op WebSocket extension, which accepts only frames whose three RSV bits are all
 * clear. It holds no state, so every instance equals every other and hashes the same, and
 * copyInstance simply creates a new one.
 */
package websocket.frame;

import framing.WebSocketFrame;

import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.exceptions.InvalidFrameException;

public class DefaultWebSocketExtension implements WebSocketExtension {
    public DefaultWebSocketExtension() {
    }

    @Override
    public int hashCode() {
        return DefaultWebSocketExtension.class.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o != null && DefaultWebSocketExtension.class == o.getClass();
    }

    @Override
    public String toString() {
        return DefaultWebSocketExtension.class.getSimpleName();
    }

    @Override
    public WebSocketExtension copyInstance() {
        return new DefaultWebSocketExtension();
    }

    @Override
    public void checkRsvBits(WebSocketFrame frame) throws InvalidDataException {
        // Any set RSV bit is rejected with an InvalidFrameException naming all three flags, since
        // this extension gives meaning to none of them.
        if (frame.isRsv1() || frame.isRsv2() || frame.isRsv3()) {
            throw new InvalidFrameException("bad rsv RSV1: " + frame.isRsv1() + " RSV2: " + frame.isRsv2() + " RSV3: " + frame.isRsv3());
        }
    }
}
