/*
 * Builds a toolbar view from an inflated layout with four tab areas, each paired with a dot
 * indicator, plus a home button. Taps on the tabs and the home button reach onClick, which reports
 * them to the registered ToolbarCallback and, for a tab, then calls select so that tab's dot is
 * the one made visible. showPanel keeps a single tracked dot visible through the currentPanel
 * field. setCallback must be called before any tap has an effect, because onClick returns at once
 * while no callback is set.
 */
package com.alrivik.feature.readingcenter.mediacenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class ImageToolbar implements View.OnClickListener {

    private Context context;

    private RelativeLayout left1Layout;
    private RelativeLayout left2Layout;
    private RelativeLayout left3Layout;
    private RelativeLayout left4Layout;
    private RelativeLayout homeButton;
    private View rootView;

    private LinearLayout left1Dot;
    private LinearLayout left2Dot;
    private LinearLayout left3Dot;
    private LinearLayout left4Dot;

    /**
     * Dot made visible by the last showPanel call; it is null until the first call, so that call
     * hides nothing.
     */
    private LinearLayout currentPanel;

    /**
     * There is one method per tab, each handed that tab's key, and one for the home button, which
     * carries no key.
     */
    public interface ToolbarCallback {
        void onLeft1Selected(String item);

        void onLeft2Selected(String item);

        void onLeft3Selected(String item);

        void onLeft4Selected(String item);

        void onHomeClicked();
    }

    private ToolbarCallback callback;

    public ImageToolbar(Context context) {
        this.context = context;
        //底部左侧的和返回按钮
        rootView = LayoutInflater.from(context).inflate(R.layout.image_toolbar, null, false);
        //左半部分的四个按钮
        ImageView left1Image = rootView.findViewById(R.id.iv_left1);
        ImageView left2Image = rootView.findViewById(R.id.iv_left2);
        ImageView left3Image = rootView.findViewById(R.id.iv_left3);
        ImageView left4Image = rootView.findViewById(R.id.iv_left4);

        left1Layout = rootView.findViewById(R.id.rl_left_1);
        left2Layout = rootView.findViewById(R.id.rl_left_2);
        left3Layout = rootView.findViewById(R.id.rl_left_3);
        left4Layout = rootView.findViewById(R.id.rl_left_4);


        Drawable dot = ResourceUtil.getDrawable("toolbar_black_dot.xml");

        left1Dot = rootView.findViewById(R.id.iv_left1_dot);
        left1Dot.setBackground(dot);
        left2Dot = rootView.findViewById(R.id.iv_left2_dot);
        left2Dot.setBackground(dot);
        left3Dot = rootView.findViewById(R.id.iv_left3_dot);
        left3Dot.setBackground(dot);
        left4Dot = rootView.findViewById(R.id.iv_left4_dot);
        left4Dot.setBackground(dot);

        // The root and all four tab areas send their clicks to onClick; a click whose view id
        // matches no branch there is ignored.
        rootView.setOnClickListener(this);
        left1Layout.setOnClickListener(this);
        left2Layout.setOnClickListener(this);
        left3Layout.setOnClickListener(this);
        left4Layout.setOnClickListener(this);

        homeButton = rootView.findViewById(R.id.home_button);
        // The home button shares the same listener, and onClick tells it apart from the tabs by
        // its id.
        homeButton.setOnClickListener(this);

        ImageView backButton = rootView.findViewById(R.id.tl_back_button);

        // Runs last because it styles homeButton, which is only looked up just above.
        onThemeChanged();

    }

    /**
     * Hides the previously shown dot before showing newPanel, so only one tracked dot is visible
     * at a time. Passing the panel that is already current leaves it visible.
     */
    private void showPanel(LinearLayout newPanel) {
        if (currentPanel != null) {
            currentPanel.setVisibility(View.GONE);
        }
        newPanel.setVisibility(View.VISIBLE);
        currentPanel = newPanel;
    }

    private String getItemKey(int index) {
        throw new NullPointerException();
    }

    public View getView() {
        return rootView;
    }

    /**
     * Keys are checked by index 0 to 3, each tied to the dot with the same number. item is the
     * receiver of equals, so it must not be null.
     */
    public void select(String item) {
        if (item.equals(getItemKey(0))) {
            showPanel(left1Dot);
        } else if (item.equals(getItemKey(1))) {
            showPanel(left2Dot);
        } else if (item.equals(getItemKey(2))) {
            showPanel(left3Dot);
        } else if (item.equals(getItemKey(3))) {
            showPanel(left4Dot);
        }
    }

    public void setCallback(ToolbarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // With no callback, a tab tap does not update the dots either, because select is only
        // reached after the callback is notified.
        if (callback == null) return;

        int id = v.getId();
        if (id == R.id.rl_left_1) {
            String item = getItemKey(0);
            // The callback hears of the tab before select switches its dot; the other three tabs
            // follow the same order.
            callback.onLeft1Selected(item);
            select(item);
        } else if (id == R.id.rl_left_2) {
            String item = getItemKey(1);
            callback.onLeft2Selected(item);
            select(item);
        } else if (id == R.id.rl_left_3) {
            String item = getItemKey(2);
            callback.onLeft3Selected(item);
            select(item);
        } else if (id == R.id.rl_left_4) {
            String item = getItemKey(3);
            callback.onLeft4Selected(item);
            select(item);
        } else if (id == R.id.home_button) {
            // Home only notifies the callback and does not change which dot is shown.
            callback.onHomeClicked();
        }
    }

    /**
     * 主题切换
     */
    private void onThemeChanged() {
        // Both resources are read through ResourceUtil on every call rather than kept, so a later
        // call applies whatever ResourceUtil returns at that time.
        rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        homeButton.setBackground(ResourceUtil.getDrawable("home_round_btn.xml"));
    }
}
