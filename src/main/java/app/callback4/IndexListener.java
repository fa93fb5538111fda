/*
 * Callbacks for selecting, removing or toggling an item, each keyed by an integer index.
 */
package app.callback4;

public interface IndexListener {
    void onSelect(int index);
    void onRemove(int index);
    void onToggle(int index, boolean enabled);

}
