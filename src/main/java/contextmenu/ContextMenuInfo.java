package contextmenu;

/**
 * The shared long-press menu as a caller fills it before showing: its items and the object
 * handed back with a click. {@link ContextMenuManager} hands out the one instance.
 */
public class ContextMenuInfo extends ContextMenu {
}
