/*
 * Empty interface declaring no methods; implementing it requires nothing.
 */
package chat.bridge;

public interface SessionListener {
}
