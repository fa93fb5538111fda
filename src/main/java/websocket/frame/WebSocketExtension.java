/*
 * Declares what an extension must provide: a fresh copy of itself, validation of a frame's RSV
 * bits, and a string form.
 */
package websocket.frame;

import framing.WebSocketFrame;

import org.java_websocket.exceptions.InvalidDataException;

public interface WebSocketExtension {
    WebSocketExtension copyInstance();

    void checkRsvBits(WebSocketFrame frame) throws InvalidDataException;

    @Override
    String toString();
}
