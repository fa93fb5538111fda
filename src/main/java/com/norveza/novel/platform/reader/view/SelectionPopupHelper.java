/*
 * Shows one reused popup tip next to a text selection on a reader page. show() decides from the
 * page height whether the tip goes above or below the selection, and from the page margins where
 * its arrow sits. It passes that choice to the PopupView, then anchors the PopupWindow at the
 * selection's horizontal centre. The PopupView and PopupWindow are created on the first call and
 * kept for later ones, so both stay built from the first Activity passed in.
 */
package com.norveza.novel.platform.reader.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;

import density.DensityUtil;

public class SelectionPopupHelper {

    private PopupWindow popupWindow;
    private PopupView popupView;

    /** 根据选区位置决定展示在选区上方还是下方 **/
    public void show(Reader reader, Activity activity, String text, Rect rect, int offset) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (popupView == null) {
            popupView = new PopupView(activity);
        }

        ReaderParams params = reader.getRenderParams();
        int paramsH = params.getPageHeight();
        // The tip goes on top when the selection's vertical centre is below half the page height;
        // for example, on a 2000px page a centre at 1200 places it above.
        boolean isShowOnTop = rect.centerY() > (paramsH / 2);
        // showTip gets 1 when the selection starts at or left of the left margin, 0 when it ends
        // before the right margin, and 2 otherwise.
        int tailArrowPost = 2;
        if(rect.left <= DensityUtil.dip2px(activity,params.getLeftMargin())) {
            tailArrowPost = 1;
        } else if(rect.right < params.getPageWidth() - DensityUtil.dip2px(activity,params.getRightMargin())){
            tailArrowPost = 0;
        }

        popupView.showTip(isShowOnTop, text,  rect, tailArrowPost);
        if (popupWindow == null) {
            // A transparent background drawable with outside touch enabled lets a tap outside the
            // popup dismiss it.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
        }
        LinearLayout content = popupView.getPopupLayout();
        int startX = rect.centerX();
        if (isShowOnTop) {
            // With BOTTOM gravity the y offset counts up from the screen bottom, so screen height
            // minus rect.top puts the popup's bottom edge at the selection's top, and offset adds
            // a gap.
            int startY = params.getScreenHeight() - rect.top + offset;
            popupWindow.showAtLocation(content, Gravity.BOTTOM | Gravity.LEFT, startX, startY);
        } else {
            // With TOP gravity the y offset counts down from the top, so the popup starts at the
            // selection's bottom edge, pushed down by offset.
            int startY = rect.bottom;
            popupWindow.showAtLocation(content, Gravity.TOP | Gravity.LEFT, startX, startY + offset);
        }
    }

}
