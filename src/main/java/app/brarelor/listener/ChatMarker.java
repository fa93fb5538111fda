/*
 * Declares an empty interface with no methods or constants.
 */
package app.brarelor.listener;

public interface ChatMarker {
}
