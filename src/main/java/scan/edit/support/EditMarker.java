/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package scan.edit.support;

public interface EditMarker {
}
