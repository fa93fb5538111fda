/*
 * Checks that an image file decodes and reports decode failures to PictureMenuReporter. It then
 * measures the file size and hands the path, size and tag to a WelleVex2WidgetManager task on
 * ThreadManager.
 */
package app.webmenu;

import android.graphics.BitmapFactory;

import com.alrivik.feature.webwindow.PictureMenuReporter;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

public final class ThumbnailSaver implements Runnable {
   public final String imagePath;
   public final String tag;

   public ThumbnailSaver(String imagePath, String tag) {
      this.imagePath = imagePath;
      this.tag = tag;
   }

   @Override
   public final void run() {
      String path = this.imagePath;

      try {
         // A failed decode is only reported; the file is still passed on below.
         if (BitmapFactory.decodeFile(path) == null) {
            PictureMenuReporter.reportDecodeError("null");
         }
      } catch (Exception e) {
         PictureMenuReporter.reportDecodeError(e.getMessage());
      }

      long fileSize = 0L;

      try {
         // The size stays 0 if reading the length throws.
         fileSize = new File(path).length();
      } catch (Exception ignored) {
      }

      WelleVex2WidgetManager task = new WelleVex2WidgetManager(path, fileSize, this.tag);
      ThreadManager.execute(task);
   }
}
