/*
 * Static helpers that show an animated toast with the given text. They differ only in the FROWN or
 * HAPPY animation and pass the same numeric arguments, 0 and 400L.
 */
package app.request;

public class LottieToasts {

    /**
     * 显示失败 toast
     *
     * @param message 文案
     */
    public static void showFrownToast(String message) {
        com.alrivik.ui.toast.ToastManager.getInstance().showLottieToast(com.alrivik.ui.toast.ToastLottie.FROWN, message, 0, 400L);
    }

    /**
     * 显示成功 toast
     *
     * @param message 文案
     */
    public static void showHappyToast(String message) {
        com.alrivik.ui.toast.ToastManager.getInstance().showLottieToast(com.alrivik.ui.toast.ToastLottie.HAPPY, message, 0, 400L);
    }
}
