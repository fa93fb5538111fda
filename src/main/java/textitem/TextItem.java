package textitem;

import org.json.JSONObject;

/**
 * A text entry of a share or export: its key and text with their hashes (which feed the hash of the
 * export input), whether it is selected, and its JSON form.
 */
public interface TextItem {

    String getKey();

    int getKeyHash();

    String getText();

    int getTextHash();

    boolean isSelected();

    void updateIndex(int index);

    void updateState(int state);

    JSONObject toJson();

    /** Whether the user edited the text before the export; an entry without an edit state never was. */
    default boolean isEdited() {
        return false;
    }
}
