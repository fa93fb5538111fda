package framing;

/**
 * One WebSocket frame as the extensions check it: its three reserved bits (RSV1 to RSV3), which
 * only a negotiated extension may set.
 */
public interface WebSocketFrame {
    boolean isRsv1();

    boolean isRsv2();

    boolean isRsv3();
}
