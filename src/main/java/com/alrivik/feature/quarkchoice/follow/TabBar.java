/*
 * Two-tab bar with an icon over a small label in each half, a thin divider along its top edge, and
 * half alpha on the unselected tab. A click highlights the tab locally, then calls onTabClick on
 * the listener. FollowController.switchToTab calls back into setSelectedTab through
 * FollowWindow.selectTab, which changes nothing because the index already matches. Labels are
 * shown or hidden together through setEnableText.
 */
package com.alrivik.feature.quarkchoice.follow;

import static com.alrivik.feature.quarkchoice.follow.FollowController.MY_FOLLOW_POSITION;
import static com.alrivik.feature.quarkchoice.follow.FollowController.RECOMMEND_POSITION;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 我的关注和发现窗口内部的Tab
 */
public class TabBar extends LinearLayout implements View.OnClickListener {

    private FrameLayout myTabContainer;
    private ImageView myTabIcon;
    private TextView myTabText;
    private FrameLayout recommendTabContainer;
    private ImageView recommendTabIcon;
    private TextView recommendTabText;
    /**
     * -1 matches no position, so the first setSelectedTab call always applies its styling.
     */
    private int selectedIndex = -1;
    private Paint linePaint;

    /**
     * Declared as the empty TabListener type; onClick reaches onTabClick by treating it as
     * FollowController.
     */
    private TabBar.TabListener mTabClickListeners;

    public interface TabListener {

    }

    public TabBar(@NonNull Context context) {
        super(context);
        myTabContainer = new FrameLayout(getContext());
        myTabContainer.setOnClickListener(this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Width WRAP_CONTENT with weight 1 on both containers shares the spare width evenly, so
        // each tab takes about half the bar.
        params.weight = 1;
        addView(myTabContainer, params);
        LinearLayout myTabLayout = new LinearLayout(getContext());
        myTabLayout.setOrientation(LinearLayout.VERTICAL);
        myTabLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        myTabContainer.addView(myTabLayout, layoutParams);
        myTabIcon = new ImageView(getContext());
        myTabIcon.setScaleType(ImageView.ScaleType.CENTER);
        myTabLayout.addView(myTabIcon);


        myTabText = new TextView(getContext());
        // The size is given in pixels converted from 9dp, so it follows display density but not
        // the user's font scale.
        myTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 9f));
        myTabText.setText(ResourceUtil.getString(R.string.follow_page_my_tab));
        myTabLayout.addView(myTabText);
        recommendTabContainer = new FrameLayout(getContext());
        recommendTabContainer.setOnClickListener(this);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        addView(recommendTabContainer, params);

        recommendTabIcon = new ImageView(getContext());
        recommendTabIcon.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Same icon-above-text column as the my-follow tab, except the icon is added before the
        // column is placed in its container.
        textLayout.addView(recommendTabIcon);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        recommendTabContainer.addView(textLayout, layoutParams);


        recommendTabText = new TextView(getContext());
        recommendTabText.setText(ResourceUtil.getString(R.string.follow_page_recommend_tab));
        recommendTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 9f));
        textLayout.addView(recommendTabText);

        linePaint = new Paint();
        // One-pixel stroke for the divider drawn in dispatchDraw.
        linePaint.setStrokeWidth(1f);
        myTabIcon.setImageDrawable(ResourceUtil.getDrawable("tab_myfollow.svg"));
        recommendTabIcon.setImageDrawable(ResourceUtil.getDrawable("tab_recommend.svg"));
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        linePaint.setColor(ResourceUtil.getColor("toolbar_cutting_line"));
        if (myTabText != null)
            myTabText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        if (recommendTabText != null)
            recommendTabText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    public void setSelectedTab(int index) {
        // The comparison is taken before selectedIndex is overwritten, so a repeat index changes
        // nothing.
        boolean hasChanged = selectedIndex != index;
        selectedIndex = index;
        if (hasChanged) {
            if (index == MY_FOLLOW_POSITION) {
                myTabIcon.setAlpha(1f);
                recommendTabIcon.setAlpha(0.5f);
                if (myTabText != null)
                    myTabText.setAlpha(1f);
                if (recommendTabText != null)
                    recommendTabText.setAlpha(0.5f);
                myTabContainer.setSelected(true);
                recommendTabContainer.setSelected(false);
            } else {
                myTabIcon.setAlpha(0.5f);
                recommendTabIcon.setAlpha(1f);
                if (myTabText != null)
                    myTabText.setAlpha(0.5f);
                if (recommendTabText != null)
                    recommendTabText.setAlpha(1f);
                myTabContainer.setSelected(false);
                recommendTabContainer.setSelected(true);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The divider is drawn before the children, so tab contents paint over it along the top
        // edge.
        canvas.drawLine(0, 0, getWidth(), 0, linePaint);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the my-follow container counts as the recommend tab; only the two
        // containers register this listener.
        if (v == myTabContainer) {
            // The highlight is applied before notifying, so it still changes when no listener is
            // set.
            setSelectedTab(MY_FOLLOW_POSITION);
            if (mTabClickListeners != null) {
                FollowController controller = ((FollowController) mTabClickListeners);
                controller.onTabClick(MY_FOLLOW_POSITION);
            }
        } else {
            setSelectedTab(RECOMMEND_POSITION);
            if (mTabClickListeners != null) {
                FollowController controller = ((FollowController) mTabClickListeners);
                controller.onTabClick(RECOMMEND_POSITION);
            }
        }
    }

    public void setEnableText(boolean show) {
        if (show) {
            myTabText.setVisibility(View.VISIBLE);
            recommendTabText.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the labels out of layout so each icon centres alone, whereas INVISIBLE
            // would keep their space.
            myTabText.setVisibility(View.GONE);
            recommendTabText.setVisibility(View.GONE);
        }
    }

    public void setListener(TabBar.TabListener listener) {
        mTabClickListeners = listener;
    }
}
