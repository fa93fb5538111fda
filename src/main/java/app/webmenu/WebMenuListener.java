/*
 * Callback for a menu item click; both the item and the list may be null.
 */
package app.webmenu;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface WebMenuListener {
   void onMenuItemClick(@Nullable WebMenuData item, @Nullable List<WebMenuData> data);
}
