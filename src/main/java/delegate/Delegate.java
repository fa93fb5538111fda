/*
 * Marker interface for the types that DelegateRegistry registers and returns.
 */
package delegate;

public interface Delegate {
}
