/*
 * Bottom bar of the history page: a one-pixel divider above an inflated layout with three bold
 * text buttons and a sync tip and time. Clicks on these views are mapped to a ClickType and passed
 * to a single registered listener. A button is marked disabled by changing its clickability and
 * dimming its alpha, not by View.setEnabled. Edit state changes only the padding and gravity of
 * the first and third buttons. Theme colors are applied by onThemeChanged, which the constructor
 * also calls.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

import dimen.DimenUtils;

/**
 * 历史页面底部toolbar,区分编辑和非编辑状态
 */
public class HistoryToolBar extends LinearLayout implements View.OnClickListener {

    /**
     * 按钮点击事件回调接口
     */
    public interface ToolBarClickListener {
        /**
         * Receives the clicked view and its mapped type; SYNC covers both the sync tip view and
         * the sync time view.
         */
        void onToolBarClick(View clickView, ClickType type);
    }

    private Context context;

    private ToolBarClickListener clickListener;

    // Sync check
    private LinearLayout syncLayout;
    private TextView syncTipView;
    private TextView syncTimeView;

    /**
     * Written only by setInEditState and read back by isInEditState; no other code in this class
     * checks it.
     */
    private boolean inEditState;

    private ATTextView firstButton;
    private ATTextView secondButton;
    private ATTextView thirdButton;

    private View toolbarView;

    private View dividerLine;

    // toolbar的按钮类型
    public enum ClickType {
        ONE,
        TWO,
        THREE,
        SYNC
    }

    public HistoryToolBar(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);

        // The divider is 1 px high, not 1 dp. It is added first, so it sits above the toolbar in
        // the vertical layout.
        dividerLine = new View(context);
        dividerLine.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        dividerLine.setBackgroundColor(ResourceUtil.getColor("default_cutting_line"));
        addView(dividerLine);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the XML root's layout params are not applied; the later
        // addView uses this LinearLayout's default params.
        toolbarView = inflater.inflate(R.layout.history_toolbar, null, false);

        firstButton = (ATTextView) toolbarView.findViewById(R.id.bm_tv_1);
        firstButton.setTypeface(null, Typeface.BOLD);
        secondButton = (ATTextView) toolbarView.findViewById(R.id.bm_tv_2);
        secondButton.setTypeface(null, Typeface.BOLD);
        thirdButton = (ATTextView) toolbarView.findViewById(R.id.bm_tv_3);
        thirdButton.setTypeface(null, Typeface.BOLD);

        firstButton.setBackgroundDrawable(ResourceUtil.getButtonBackground());
        secondButton.setBackgroundDrawable(ResourceUtil.getButtonBackground());
        thirdButton.setBackgroundDrawable(ResourceUtil.getButtonBackground());

        syncTipView = (TextView) toolbarView.findViewById(R.id.cloud_bar_sync_tip);
        syncTimeView = (TextView) toolbarView.findViewById(R.id.cloud_bar_sync_time);
        syncLayout = (LinearLayout) toolbarView.findViewById(R.id.sync_layout);

        addView(toolbarView);

        // Starting state: buttons one and three at full alpha, button two dimmed.
        initButtonStates();

        // Each view's click is routed to onClick, which picks the ClickType from the view id.
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        syncTipView.setOnClickListener(this);
        syncTimeView.setOnClickListener(this);

        // Applies theme colors once at construction; the divider color set earlier is set again
        // here.
        onThemeChanged();
    }

    /**
     * Hides or shows only the three buttons, leaving the sync views alone. GONE is used, so hidden
     * buttons give up their space.
     */
    private void setVisibility(boolean isHide) {
        int v = isHide ? GONE : VISIBLE;
        firstButton.setVisibility(v);
        secondButton.setVisibility(v);
        thirdButton.setVisibility(v);
    }

    public void disableAllButtons() {
        setButtonEnabled(ClickType.ONE, false);
        setButtonEnabled(ClickType.TWO, false);
        setButtonEnabled(ClickType.THREE, false);
    }

    /**
     * Returns null for SYNC, because the sync views are not buttons.
     */
    public ATTextView getButton(ClickType which) {
        if (which == ClickType.ONE) {
            return firstButton;
        } else if (which == ClickType.TWO) {
            return secondButton;
        } else if (which == ClickType.THREE) {
            return thirdButton;
        }
        return null;
    }

    public boolean isInEditState() {
        return inEditState;
    }

    public void initButtonStates() {
        setButtonEnabled(ClickType.ONE, true);
        setButtonEnabled(ClickType.TWO, false);
        setButtonEnabled(ClickType.THREE, true);
    }

    /**
     * A disabled button is drawn at 30% alpha and an enabled one at full alpha. Only clickability
     * and alpha change; the View's own enabled state is never set.
     */
    public void setButtonEnabled(ClickType which, boolean isEnable) {
        float disableAlpha = 0.3f;
        float enableAlpha = 1.0f;

        if (which == ClickType.ONE) {
            firstButton.setClickable(isEnable);
            firstButton.setAlpha(isEnable ? enableAlpha : disableAlpha);
        } else if (which == ClickType.TWO) {
            secondButton.setClickable(isEnable);
            secondButton.setAlpha(isEnable ? enableAlpha : disableAlpha);
        } else if (which == ClickType.THREE) {
            thirdButton.setClickable(isEnable);
            thirdButton.setAlpha(isEnable ? enableAlpha : disableAlpha);
        }
    }

    /**
     * The color is reset on every call: blue when highlighted, as for the not-synced label from
     * CloudBarUpdateTask, grey otherwise.
     */
    public void setSyncTimeText(String time, boolean isHighLight) {
        syncTimeView.setText(time);

        //历史同步默认“不同步”文本为蓝色
        if (isHighLight) {
            syncTimeView.setTextColor(ResourceUtil.getColor("button_blue"));
        } else {
            syncTimeView.setTextColor(ResourceUtil.getColor("text_grey2"));
        }
    }

    public LinearLayout getSyncLayout() {
        return syncLayout;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are dropped silently.
        if (clickListener == null) {
            return;
        }
        // Any id not listed below keeps the default ONE.
        ClickType type = ClickType.ONE;
        int id = v.getId();
        if (id == R.id.bm_tv_1) {
            type = ClickType.ONE;
        } else if (id == R.id.bm_tv_2) {
            type = ClickType.TWO;
        } else if (id == R.id.bm_tv_3) {
            type = ClickType.THREE;
        } else if (id == R.id.cloud_bar_sync_tip || id == R.id.cloud_bar_sync_time) {
            type = ClickType.SYNC;
        }
        clickListener.onToolBarClick(v, type);
    }

    /**
     * Reapplies theme colors to the bar, buttons, tip and divider. The sync time color is not
     * included, so it keeps its old color until setSyncTimeText is called again.
     */
    public void onThemeChanged() {
        toolbarView.setBackgroundColor(ResourceUtil.getColor("default_button_gray"));
        firstButton.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        secondButton.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        thirdButton.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        syncTipView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        dividerLine.setBackgroundColor(ResourceUtil.getColor("default_cutting_line"));
    }

    /**
     * Edit mode centers the first and third buttons with no padding. Normal mode sets the first at
     * the start with 20 dp of start padding, and the third at the end with 20 dp of end padding.
     */
    public void setInEditState(boolean isEdit) {
        inEditState = isEdit;
        if (isEdit) {
            //编辑模式
            firstButton.setPadding(0, 0, 0, 0);
            firstButton.setGravity(Gravity.CENTER);
            thirdButton.setPadding(0, 0, 0, 0);
            thirdButton.setGravity(Gravity.CENTER);

        } else {
            //非编辑模式
            firstButton.setPadding(DimenUtils.dpToPx(20.0F), 0, 0, 0);
            firstButton.setGravity(Gravity.CENTER_VERTICAL);
            thirdButton.setPadding(0, 0, DimenUtils.dpToPx(20.0F), 0);
            thirdButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
    }

    public void setOnClick(ToolBarClickListener listener) {
        clickListener = listener;
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setSyncLayoutVisibility(int visibility) {
        syncLayout.setVisibility(visibility);
    }

    public void setSyncTipContent(String text) {
        syncTipView.setText(text);
    }

    /**
     * Overrides the button text color until onThemeChanged runs again.
     */
    public void setTextViewColor(int color) {
        firstButton.setTextColor(color);
        secondButton.setTextColor(color);
        thirdButton.setTextColor(color);
    }

    public void setToolbarBackgroundColor(int color) {
        toolbarView.setBackgroundColor(color);
    }

}
