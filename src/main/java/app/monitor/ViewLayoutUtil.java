/*
 * Runs a callback once, after the next global layout pass of a view group, through a layout
 * listener that removes itself after its first call.
 */
package app.monitor;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

public class ViewLayoutUtil {

    /**
     * 监听View layout完成的回调接口
     */
    public interface OnLayoutCallback {
        void onReady();
    }

    /**
     * Returns silently if the view or its observer is null, and the callback is then never run.
     */
    public static void runOnGlobalLayout(ViewGroup view, @NonNull OnLayoutCallback callback) {
        if (view == null) {
            return;
        }
        final ViewTreeObserver treeObserver = view.getViewTreeObserver();
        if (treeObserver == null) {
            return;
        }

        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The callback runs before removal, so an exception thrown from it leaves the
                // listener registered.
                callback.onReady();
                // Removal goes through the view's current observer. A dead observer
                // cannot be changed, so it is checked first.
                final ViewTreeObserver currentObserver = view.getViewTreeObserver();
                if (currentObserver.isAlive()) {
                    currentObserver.removeOnGlobalLayoutListener(this);
                }
            }
        });
    }


}
