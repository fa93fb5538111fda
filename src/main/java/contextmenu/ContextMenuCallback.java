package contextmenu;

import com.ui.edittext.ContextMenuListener;

/**
 * A listener of the shared long-press menu under the name the home page's search box uses; it
 * hears the same show, item-click and hide calls as any {@link ContextMenuListener}.
 */
public interface ContextMenuCallback extends ContextMenuListener {
}
