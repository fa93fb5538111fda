/*
 * Immutable Node2 holding a start and an end char; its constructor passes null to the Node2
 * constructor.
 */
package text.model;

public final class CharRange extends Node2 {

    private final char start;

    private final char end;

    public CharRange(char start, char end) {
        super(null);
        this.start = start;
        this.end = end;
    }

    public final char getStart() {
        return start;
    }

    public final char getEnd() {
        return end;
    }
}
