package text.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Sealed base of the text model nodes (CharRange, Separator, Terminal). The subclasses pass the
 * Kotlin default-constructor marker (always null) to the constructor below.
 */
public abstract class Node2 {

    private Node2() {
    }

    public Node2(DefaultConstructorMarker marker) {
        this();
    }
}
