package app.result2;

import java.util.HashMap;

/**
 * Adds a name, an index and a released state to DocumentItem.
 */
public interface PaperDetectResult extends DocumentItem {
    String getName();

    int getIndex();

    boolean isReleased();

    /** Hands over the data the process nodes keep for this page (NodeState's data). */
    void setNodeData(HashMap<String, Object> nodeData);
}
