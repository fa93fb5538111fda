/*
 * Describes one web menu item. The name and id are fixed at construction. icon and uiTag can be
 * given only through the longer constructors, while title and subtitle stay null until their
 * setters are called.
 */
package app.webmenu;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebMenuData {
   @JvmField
   @Nullable
   public final String itemName;
   /**
    * Read through getItemId and never changed after construction.
    */
   private final int itemId;
   @Nullable
   private String icon;
   @Nullable
   private String title;
   @Nullable
   private String subtitle;
   @Nullable
   private String uiTag;

   public WebMenuData(@Nullable String itemName, int itemId) {
      this.itemName = itemName;
      this.itemId = itemId;
   }

   @Nullable
   public final String getSubtitle() {
      return this.subtitle;
   }

   public final void setSubtitle(@Nullable String ut) {
      this.subtitle = ut;
   }

   @Nullable
   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(@Nullable String title) {
      this.title = title;
   }

   @Nullable
   public final String getIcon() {
      return this.icon;
   }

   public final int getItemId() {
      return this.itemId;
   }

   @Nullable
   public final String getUiTag() {
      return this.uiTag;
   }

   @Override
   @NotNull
   public String toString() {
      // title and subtitle are left out of this text; for example, new WebMenuData("Copy", 3)
      // prints itemName='Copy', itemId=3, uiTag='null', icon='null'.
      return "WebMenuData{itemName='"
         + this.itemName
         + "', itemId="
         + this.itemId
         + ", uiTag='"
         + this.uiTag
         + "', icon='"
         + this.icon
         + "'}";
   }

   public WebMenuData(@Nullable String itemName, int itemId, @Nullable String icon) {
      this.itemName = itemName;
      this.itemId = itemId;
      this.icon = icon;
   }

   /**
    * The widest form of the constructor; the two-argument form leaves both icon and uiTag null.
    */
   public WebMenuData(@Nullable String itemName, int itemId, @Nullable String icon, @Nullable String uiTag) {
      this.itemName = itemName;
      this.itemId = itemId;
      this.icon = icon;
      this.uiTag = uiTag;
   }
}
