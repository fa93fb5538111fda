/*
 * Bridge message carrying two boolean values that are fixed at construction and read back through
 * getFirst and getSecond.
 */
package webview.callback;

public class BooleanPair implements BridgeMessage {
    private final boolean first;
    private final boolean second;

    public BooleanPair(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public boolean getSecond() {
        return second;
    }

    public boolean getFirst() {
        return first;
    }
}
