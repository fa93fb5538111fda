package app.layout.grid;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * View的大小跟踪型
 * 用于在布局发生变化时，触发一个动作。
 *
 */
public class SizeTracker {
    private int lastWidth = 0;
    private int lastHeight = 0;

    /**
     * 根据新旧布局位置计算View的大小并记录到tracker中；当宽或高相对非零的旧值发生变化时，通过anchor投递runnable。
     *
     * @param tracker 跟踪对象，该方法用于改变其中的大小指标
     * @param runnable 在大小发生变化后，要执行的动作，可为null
     * @param anchor 用于投递动作的View
     * @param notify 未被使用
     * @param l The new left position of this view.
     * @param t The new top position of this view.
     * @param r New right position of this view.
     * @param b New bottom position of this view.
     * @param oldl Left position, in pixels, before layout.
     * @param oldt Top position, in pixels, before layout.
     * @param oldr Right position, in pixels, before layout.
     * @param oldb Bottom position, in pixels, before layout.
     */
    public static void postIfSizeChanged(SizeTracker tracker, Runnable runnable, View anchor, View notify, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
        // Sizes are right minus left and bottom minus top; for example l=10, r=110 gives a width
        // of 100.
        int nw0 = r - l, ow0 = oldr - oldl, nh0 = b - t, oh0 = oldb - oldt;
        // The new size is recorded on every call, even when nothing is posted.
        tracker.lastWidth           = nw0;
        tracker.lastHeight          = nh0;
        // An old width or height of 0 never triggers a post, so going from 0 to 100 posts nothing
        // while 100 to 120 does.
        if ((nw0 != ow0 && ow0 != 0)
                || (nh0 != oh0 && oh0 != 0)) {
            if(runnable != null) {
                // The runnable runs later from the anchor's message queue, not during this layout
                // pass.
                anchor.post(runnable);
            }
        }
    }


    /**
     *
     * @param notify 要检测大小的View；宽高为0时取其布局参数中的值
     * @return 返回宽度或高度是否发生了变化
     */
    public boolean updateSize(@NonNull View    notify) {
        ViewGroup.LayoutParams params   = notify.getLayoutParams();
        boolean setter          = false;
        /** 对比布局变化 */
        int newWidth            = notify.getWidth();
        // Before the view has a measured width, the layout parameter is used, which can be a
        // negative constant such as MATCH_PARENT.
        if(newWidth == 0 && params != null) newWidth = params.width;
        // A zero width is never stored, so lastWidth keeps its previous value.
        if(newWidth != lastWidth && newWidth != 0) {
            lastWidth   = newWidth;
            setter      = true;
        }
        int newHeight           = notify.getHeight();
        if(newHeight == 0 && params != null) newHeight = params.height;
        if(newHeight != lastHeight && newHeight != 0) {
            lastHeight  = newHeight;
            setter      = true;
        }
        return setter;
    }


}
