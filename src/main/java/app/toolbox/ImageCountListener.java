/*
 * Adjusts an ImageCountTracker's count as the web view reports images: each added image adds one
 * and each deleted image subtracts one. Focus and update events are ignored.
 */
package app.toolbox;

import com.uc.webview.internal.interfaces.IImageInfoListener;

class ImageCountListener implements IImageInfoListener {
  final ImageCountTracker tracker;

  ImageCountListener(ImageCountTracker imageCountTracker) {
    this.tracker = imageCountTracker;
  }

  @Override
  public void onFocusImageUpdated(String cacheUrl) {
  }

  @Override
  public void onImageAdded(String cacheUrl , String pageUrl, int width, int height, int findType) {
    ImageCountTracker tracker = this.tracker;
    ImageCountTracker.setImageCount(tracker, ImageCountTracker.getImageCount(tracker) + 1);
  }

  @Override
  public void onImageDeleted(String cacheUrl) {
    ImageCountTracker tracker = this.tracker;
    // Deletes are not matched against earlier adds, so the count can drop below zero, and
    // hasImages then reports no images.
    ImageCountTracker.setImageCount(tracker, ImageCountTracker.getImageCount(tracker) - 1);
  }

  @Override
  public void onImageUpdated(String cacheUrl, int imageIndex) {
  }
}
