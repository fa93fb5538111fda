/*
 * Measures the soft keyboard height on every global layout of the decor view and turns changes
 * into KeyboardManager states. On Android R and later it reads the IME insets. Otherwise, or when
 * they report zero, it falls back to the difference between view height and visible frame. Only
 * changed heights are processed, and each change cancels pending delayed tasks before choosing
 * hidden, transitional or shown.
 */
package app.keyboard

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import appcontext.AppContextHolder
import device.packages.PackageInfoUtils

class KeyboardVisibilityListener(
    private val decorView: View
) : ViewTreeObserver.OnGlobalLayoutListener {

    private val visibleFrame = Rect()
    private var lastKeyboardHeight = 0

    override fun onGlobalLayout() {
        var keyboardHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decorView.rootWindowInsets?.let { insets ->
                val imeInsets = insets.getInsets(WindowInsets.Type.ime())
                // Insets that exist but report the IME as not visible count as zero and trigger
                // the fallback measurement.
                keyboardHeight = if (insets.isVisible(WindowInsets.Type.ime())) imeInsets.bottom else 0
            }
        }
        if (keyboardHeight == 0) {
            decorView.getWindowVisibleDisplayFrame(visibleFrame)
            val screenHeight = decorView.height
            // For example, a decor height of 2000 and a visible frame of 1200 give 800.
            keyboardHeight = screenHeight - visibleFrame.height()
        }
        if (keyboardHeight == lastKeyboardHeight) {
            return
        }
        // The returned package name is not used here.
        PackageInfoUtils.getDefaultInputMethodPackage(AppContextHolder.getContext())
        // This cancels a delayed height record from an earlier change so that it cannot apply
        // after a newer measurement.
        KeyboardManager.getMainHandler().removeCallbacksAndMessages(null)
        // Hidden requires both a small height (at most ScaleUtil.getDensity100()) and no growth; a
        // last height of 800 falling to 0 sets state 0.
        if (keyboardHeight <= ScaleUtil.getDensity100() && keyboardHeight <= lastKeyboardHeight) {
            lastKeyboardHeight = keyboardHeight
            KeyboardManager.setStateInternal(0)
        } else {
            val previousKeyboardHeight = lastKeyboardHeight
            lastKeyboardHeight = keyboardHeight
            when {
                // When the keyboard is already shown, only the stored height for the current input
                // method is refreshed, and the state is left unchanged.
                KeyboardManager.getState() == 2 -> {
                    val inputMethod = PackageInfoUtils.getDefaultInputMethodPackage(AppContextHolder.getContext())
                    KeyboardManager.getHeightMap()[inputMethod ?: ""] = keyboardHeight
                }
                // A previous height of zero, or one larger than the new height, enters the
                // transitional state and records the height after a delay.
                previousKeyboardHeight !in 1..keyboardHeight -> {
                    KeyboardManager.setStateInternal(1)
                    KeyboardManager.getMainHandler().postDelayed(MapPutTask(keyboardHeight), 500L)
                }
                else -> {
                    // For example, growth from 600 to 800 while not shown records 800 at once and
                    // sets state 2. A null package name is stored under the empty key.
                    val inputMethod = PackageInfoUtils.getDefaultInputMethodPackage(AppContextHolder.getContext())
                    KeyboardManager.getHeightMap()[inputMethod ?: ""] = keyboardHeight
                    KeyboardManager.setStateInternal(2)
                }
            }
        }
    }
}
