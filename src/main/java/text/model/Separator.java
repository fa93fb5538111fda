/*
 * Final Node2 with no state of its own; its constructor passes null upward.
 */
package text.model;

public final class Separator extends Node2 {

    protected Separator() {
        super(null);
    }
}
