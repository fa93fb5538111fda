/*
 * A global-layout listener that, on each layout pass, decides whether the soft keyboard is up and
 * tells registered callbacks when it appears or goes away. On Android 11 and later, with an input
 * view present, it reads IME visibility from the root window insets; otherwise it treats a visible
 * height under 90% of the screen as shown. Subclasses switch it on through isListening and supply
 * the input view. The visible height of the previous pass is kept to skip small jitter and to gate
 * hide events.
 */
package input.keyboard;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.talvovex.input.InputUtils;

import java.util.HashSet;
import java.util.Set;

import cms.CmsConfig;
import util.ScreenUtil;

/**
 * 软键盘高度监听器，监听软键盘的显示、隐藏与高度变化
 */
public abstract class SoftKeyboardHeightMonitor implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * A set, so registering the same callback twice still notifies it once, in no fixed order.
     */
    private final Set<SoftKeyboardCallback> callbacks = new HashSet<>();
    /**
     * The last state reported to callbacks, so a show or hide is sent only on a change.
     */
    private boolean keyboardShown = false;
    /**
     * Keyboard heights at or below this are not saved and do not enable the jitter check.
     */
    private final int minKeyboardHeight = 100;
    /**
     * Holds the visible screen height of the previous pass, not a keyboard height; it starts at 0,
     * so a hide needs a positive earlier reading.
     */
    private int lastKeyboardHeight;

    protected abstract boolean isListening();

    protected abstract EditText getInputView();

    /**
     * 添加软键盘显示/隐藏回调
     *
     * @param callback 回调对象
     */
    public void addCallback(SoftKeyboardCallback callback) {
        callbacks.add(callback);
    }

    /**
     * 根据可见区域高度及输入法 Insets 判断键盘是否弹出
     */
    @Override
    public void onGlobalLayout() {
        if (!isListening()) {
            return;
        }
        EditText inputView = getInputView();
        // Falls back when the measured screen height is not yet set to a positive value.
        int screenHeight = ScreenUtil.screenHeight > 0 ? ScreenUtil.screenHeight : ScreenUtil.fallbackScreenHeight;
        int currentHeight = InputUtils.getVisibleScreenHeight();
        //可见区域高度超过屏幕高度时忽略
        if (currentHeight > screenHeight) {
            return;
        }
        // 1. 判断键盘是否显示（弹起）
        // 1.1 Android 11 及以上优先通过 WindowInsets 判断输入法是否可见
        boolean keyboardNowShow;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && inputView != null) {
            keyboardNowShow = isKeyBoardVisible(inputView);
        }
        // 1.2 否则根据可见区域高度是否明显减小来判断
        else if (currentHeight < screenHeight * 0.9) {
            keyboardNowShow = true;
        } else {
            keyboardNowShow = false;
        }
        final int keyboardHeight = InputUtils.getKeyboardHeight();
        //布局高度极小振荡时忽略
        if (keyboardNowShow && keyboardHeight > minKeyboardHeight && Math.abs(currentHeight - lastKeyboardHeight) < screenHeight * 0.1) {
            return;
        }
        // 根据cms配置来确定高度变化时是否重复通知
        boolean shouldAlwaysNotify =  CmsConfig.getInt("cms_as_soft_height_notify_always", 0) == 1;
        // 将回调通知给外部
        if (keyboardNowShow && (!keyboardShown || (shouldAlwaysNotify && currentHeight != lastKeyboardHeight))) {
            keyboardShown = true;
            for (SoftKeyboardCallback callback : callbacks) {
                if (null != callback) {
                    callback.onKeyboardShown(keyboardHeight);
                }
            }
            // 保存键盘高度
            if (keyboardHeight > minKeyboardHeight) {
                // Saved so later passes and the jitter check read it back through
                // getKeyboardHeight.
                InputUtils.setKeyboardHeight(keyboardHeight);
            }
        } else if (!keyboardNowShow && keyboardShown && lastKeyboardHeight > 0) {
            keyboardShown = false;
            for (SoftKeyboardCallback callback : callbacks) {
                if (null != callback) {
                    callback.onKeyboardHidden();
                }
            }
        }
        // Updated on every pass that gets this far, whether or not callbacks were notified.
        lastKeyboardHeight = currentHeight;
    }

    /**
     * With no root insets available, the keyboard counts as hidden.
     */
    private boolean isKeyBoardVisible(EditText inputView) {
        WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(inputView);
        if (rootWindowInsets != null) {
            return rootWindowInsets.isVisible(WindowInsetsCompat.Type.ime());
        }
        return false;
    }

    /**
     * 软键盘状态回调
     */
    public interface SoftKeyboardCallback {
        /**
         * 键盘弹起时回调
         *
         * @param keyboardHeight 键盘高度，单位为像素
         */
        void onKeyboardShown(int keyboardHeight);

        /**
         * Called once each time the keyboard goes from reported shown to hidden.
         */
        void onKeyboardHidden();
    }
}
