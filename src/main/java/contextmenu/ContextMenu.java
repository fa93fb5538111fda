package contextmenu;

import com.uc.webview.export.WebView;

import com.ui.edittext.ContextMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of the shared long-press menu: its items in the order added, and the object handed
 * back with a click (the page's item, or the web view's hit result). The menu manager hands out
 * one instance, so callers clear it before adding their items.
 */
public class ContextMenu {

    private final List<ContextMenuItem> items = new ArrayList<>();
    private Object userData;

    /** Removes all items and the user data. */
    public void clear() {
        items.clear();
        userData = null;
    }

    public void addItem(ContextMenuItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    /** Adds an item showing {@code text} whose clicks report {@code itemId}. */
    public void addItem(String text, int itemId) {
        ContextMenuItem item = new ContextMenuItem(itemId);
        item.setText(text);
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    public ContextMenuItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<ContextMenuItem> getItems() {
        return items;
    }

    /** The object passed back as the data of an item click. */
    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /** Makes the web view's hit result the data of an item click. */
    public void setHitTestResult(WebView.HitTestResult hitTestResult) {
        this.userData = hitTestResult;
    }
}
