/*
 * Empty marker interface that declares no methods and adds no behaviour.
 */
package stats;

public interface Marker2 {
}
