/*
 * Builds the two-tab title bar of the multi-window screen by inflating a toolbar layout and making
 * this view the click listener of both tab labels. A click maps the tapped label to index 0 or 1
 * and passes it to selectTab. selectTab restyles the tabs through updateTabStyle and, once a
 * listener has been registered, asks MultiWindowPage to scroll that listener's page to the same
 * index. fadeIn is separate and only animates the bar into view.
 */
package com.alrivik.feature.multiwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtils;

public class MultiWindowContent extends LinearLayout implements View.OnClickListener {

    private LinearLayout titleLayout;
    private TextView commonTextView;
    private TextView tracelessTextView;
    /**
     * Length in milliseconds of the fadeIn alpha animation.
     */
    private long animationDuration = 300L;
    private PageSelectListener pageSelectListener;

    @SuppressLint("InflateParams")
    public MultiWindowContent(Context context) {
        super(context);
        // Inflated with a null parent, so the toolbar root's own layout params are dropped and the
        // MATCH_PARENT/WRAP_CONTENT params given to addView below apply instead.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.mul_window_toolbar, null);
        titleLayout = (LinearLayout) layout.findViewById(R.id.title_layout);
        commonTextView = (TextView) layout.findViewById(R.id.common_textView);
        tracelessTextView = (TextView) layout.findViewById(R.id.traceless_textView);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        commonTextView.setOnClickListener(this);
        tracelessTextView.setOnClickListener(this);
    }

    public void fadeIn() {
        // Alpha is reset to 0 first so the fade always starts from fully transparent, even if an
        // earlier animation stopped partway; the ViewPropertyAnimator starts on its own without a
        // start call.
        setAlpha(0.0F);
        this.animate().alpha(1.0f).setDuration(animationDuration);
    }

    /**
     * Index 0 gives only the common tab a rounded background and index 1 only the traceless tab;
     * any other value, such as 2, clears both backgrounds but still takes the else branch and so
     * gets the traceless colour scheme.
     */
    public void updateTabStyle(int index) {
        int selectTextColor = ResourceUtil.getColor("multi_window_title");
        int tabRadius = DimenUtils.dpToPx(6.0F);
        ShapeDrawable commonBackground = index == 0
                ? ResourceUtil.createRoundRectDrawable(tabRadius, tabRadius, tabRadius, tabRadius, ResourceUtil.getColor("multi_window_traceless_title"))
                : null;
        commonTextView.setBackground(commonBackground);
        ShapeDrawable tracelessBackground = null;
        if (index == 1) {
            tabRadius = DimenUtils.dpToPx(6.0F);
            tracelessBackground = ResourceUtil.createRoundRectDrawable(tabRadius, tabRadius, tabRadius, tabRadius, ResourceUtil.getColor("multi_window_traceless_title"));
        }
        tracelessTextView.setBackground(tracelessBackground);
        if (index == 0) {
            commonTextView.setTextColor(selectTextColor);
            int tracelessColor = ResourceUtil.getColor("multi_window_traceless_title_by_commontab");
            // In night mode the unselected traceless label uses text_black instead.
            if (ResourceUtil.isNightMode()) {
                tracelessColor = ResourceUtil.getColor("text_black");
            }
            tracelessTextView.setTextColor(tracelessColor);
            int layoutRadius = DimenUtils.dpToPx(8.0F);
            titleLayout.setBackground(
                    ResourceUtil.createRoundRectDrawable(layoutRadius, layoutRadius, layoutRadius, layoutRadius, ResourceUtil.getColor("multi_window_common_tab_bg")));
        } else {
            commonTextView.setTextColor(ResourceUtil.getColor("multi_window_traceless_title"));
            tracelessTextView.setTextColor(ResourceUtil.getColor("multi_window_traceless_title_by_commontab"));
            int layoutRadius = DimenUtils.dpToPx(8.0F);
            titleLayout.setBackground(
                    ResourceUtil.createRoundRectDrawable(layoutRadius, layoutRadius, layoutRadius, layoutRadius, ResourceUtil.getColor("multi_window_traceless_tab_bg")));
        }
    }

    /**
     * The listener is never called; it is cast to CaptureCallback to reach its page, so a
     * registered listener must be a CaptureCallback.
     */
    public void selectTab(int selectIndex) {
        updateTabStyle(selectIndex);
        if (pageSelectListener != null) {
            MultiWindowPage.scrollToPos(((CaptureCallback) pageSelectListener).page, selectIndex);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // -1 marks a view that is neither tab, so a click from any other id changes nothing.
        int index = -1;
        int id = v.getId();
        if (id == R.id.common_textView) {
            index = 0;
        } else if (id == R.id.traceless_textView) {
            index = 1;
        }
        if (index != -1) {
            selectTab(index);
        }
    }

    public void setOnPageSelectListener(PageSelectListener listener) {
        pageSelectListener = listener;
    }

    /**
     * Declares no methods; a stored instance only enables the scroll in selectTab.
     */
    public interface PageSelectListener {

    }
}
