/*
 * Marker type with no methods, implemented by each webview bridge message class.
 */
package webview.callback;

public interface BridgeMessage {
}
