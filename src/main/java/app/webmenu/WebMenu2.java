/*
 * Contract for a web page menu. It takes items and a click listener, is positioned from two
 * points, offsets and the page size, and can be shown, hidden or queried.
 */
package app.webmenu;

import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public interface WebMenu2 {
   void setItems(@Nullable ArrayList<WebMenuData> items);

   void showAt(@Nullable Point startPoint, @Nullable Point endPoint, int offsetX, int offsetY, int webWidth, int webHeight);

   boolean isShowing();

   void setWebMenuListener(@Nullable WebMenuListener menuListener);

   void hide();

   void show();

   @Nullable
   View getContentView();
}
