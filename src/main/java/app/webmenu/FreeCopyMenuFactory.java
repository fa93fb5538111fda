/*
 * Chooses between two menu models for web page menus. Each static method reads
 * AccountSwitchAction.Companion.isEnabled() at call time and creates a fresh FreeCopyModel when it
 * is true, or an AudioBinderInterface otherwise. It returns that model's list for the same url and
 * long-click flag, and the three methods differ only in which model method they call.
 */
package app.webmenu;

import com.alrivik.feature.webwindow.freecopy.model.AccountSwitchAction;
import com.alrivik.feature.webwindow.freecopy.model.AudioBinderInterface;
import com.alrivik.feature.webwindow.freecopy.model.FreeCopyModel;

import java.util.ArrayList;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FreeCopyMenuFactory {
   @JvmStatic
   @NotNull
   public static final ArrayList<WebMenuData> loadMenuItems(@Nullable String url, boolean isLongClick) {
      // No model instance is cached, so a change to the flag takes effect on the next call.
      return AccountSwitchAction.Companion.isEnabled() ? new FreeCopyModel().loadMenuItems(url, isLongClick) : new AudioBinderInterface().loadMenuItems(url, isLongClick);
   }

   @JvmStatic
   @NotNull
   public static final ArrayList<WebMenuData> loadMenuItemsByType(@Nullable String url, boolean isLongClick) {
      return AccountSwitchAction.Companion.isEnabled() ? new FreeCopyModel().loadMenuItemsByType(url, isLongClick) : new AudioBinderInterface().loadMenuItemsByType(url, isLongClick);
   }

   @JvmStatic
   @NotNull
   public static final ArrayList<WebMenuData> loadMenuItemsAlt(@Nullable String url, boolean isLongClick) {
      return AccountSwitchAction.Companion.isEnabled() ? new FreeCopyModel().loadMenuItemsAlt(url, isLongClick) : new AudioBinderInterface().loadMenuItemsAlt(url, isLongClick);
   }
}
