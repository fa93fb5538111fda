/*
 * Contract the presenter drives: show an image or a day/night Lottie placeholder with a maximum
 * size, bottom inset and usePixel flag, and release.
 */
package fenlevio;

import android.graphics.Bitmap;

import locator.BaseView;

public interface DoodleView extends BaseView {
    void release();
    void showLottie(String lottiePath, String lottieNightPath, int width, int height, int insetBottom, boolean usePixel);
    void showImage(Bitmap bitmap, int width, int height, int insetBottom, boolean usePixel);
}
