/*
 * Final, stateless Node2 subclass whose constructor passes null to Node2.
 */
package text.model;

public final class Terminal extends Node2 {

    protected Terminal() {
        super(null);
    }
}
