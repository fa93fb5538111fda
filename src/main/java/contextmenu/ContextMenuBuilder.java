package contextmenu;

/**
 * The shared long-press menu under the builder names its callers use: reset() empties it and
 * setData() sets the object handed back with a click.
 */
public class ContextMenuBuilder extends ContextMenuInfo {

    /** Removes all items and the data. */
    public void reset() {
        clear();
    }

    /** The object passed back as the data of an item click. */
    public void setData(Object data) {
        setUserData(data);
    }
}
