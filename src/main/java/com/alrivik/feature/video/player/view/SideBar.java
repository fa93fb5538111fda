/*
 * Builds the side bar's buttons from two item lists into a left and a right column, and rebuilds a
 * column from scratch each time its list is set. The right column shows only in landscape. Every
 * button's view id is its item id, and lookups, clicks and the tips bubble all find buttons by
 * that id. The left column is searched before the right one. Clicks go to one listener that is
 * read at click time. The tips bubble is a single shared view that is positioned after layout,
 * relative to an anchor button. The name and page URL are only stored for callers to read back.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

/**
 * The player's side bar: a column of buttons made from {@link SideBarItem}s (left ones and, in
 * landscape, right ones), and a tips bubble next to one button. A click on a button goes to the
 * bar's click listener with the button's view id.
 */
public class SideBar extends FrameLayout {

    /**
     * The fixed width of each button. Its height wraps the 24dp icon and the optional text under
     * it.
     */
    private static final int ITEM_SIZE_DP = 44;

    private final LinearLayout leftColumn;
    private final LinearLayout rightColumn;
    private final TextView tipsView;
    /**
     * These lists are the bar's own copies of the items passed in. rightItems also decides whether
     * setLandscape may show the right column.
     */
    private final List<SideBarItem> items = new ArrayList<>();
    private final List<SideBarItem> rightItems = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    private boolean landscape;
    /**
     * The id of the button the tips were last shown for. It is 0 before any tips are shown and
     * after clearTips.
     */
    private int tipsItemId;
    private String name;
    private String pageUrl;

    public SideBar(Context context) {
        super(context);
        leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(LinearLayout.VERTICAL);
        leftColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(leftColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        rightColumn = new LinearLayout(context);
        rightColumn.setOrientation(LinearLayout.VERTICAL);
        rightColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(rightColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        tipsView = new TextView(context);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipsView.setTextColor(0xFFFFFFFF);
        int pad = DimenUtil.dpToPx(8f);
        tipsView.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC0D53FF);
        bg.setCornerRadius(DimenUtil.dpToPx(12f));
        tipsView.setBackground(bg);
        // The tips view stays hidden until showTipsView. It is added after both columns, so the
        // FrameLayout draws it above them.
        tipsView.setVisibility(View.GONE);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    // ---- items ----

    public void setDatas(List<? extends SideBarItem> datas) {
        items.clear();
        // A null list leaves the column empty.
        if (datas != null) {
            items.addAll(datas);
        }
        fill(leftColumn, items);
    }

    public void setRightDatas(List<? extends SideBarItem> datas) {
        rightItems.clear();
        if (datas != null) {
            rightItems.addAll(datas);
        }
        fill(rightColumn, rightItems);
        // Here the visibility follows only the landscape flag. setLandscape also requires
        // rightItems to be non-empty.
        rightColumn.setVisibility(landscape ? View.VISIBLE : View.GONE);
    }

    private void fill(LinearLayout column, List<SideBarItem> list) {
        // Removing the old views first makes each call replace the column. Null entries are
        // skipped and take no slot.
        column.removeAllViews();
        int size = DimenUtil.dpToPx(ITEM_SIZE_DP);
        for (SideBarItem item : list) {
            if (item == null) {
                continue;
            }
            column.addView(createItemView(item), new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private View createItemView(SideBarItem item) {
        Context context = getContext();
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        // The item id becomes the view id, which findItemView and the click listener depend on. If
        // two items share an id, findViewById returns the first one it meets.
        view.setId(item.getId());
        ImageView icon = new ImageView(context);
        // Only the icon resource name is loaded. An item without one still takes an empty 24dp
        // icon slot.
        if (!TextUtils.isEmpty(item.getIcon())) {
            icon.setImageDrawable(ResourceUtil.getDrawable(item.getIcon()));
        }
        int iconSize = DimenUtil.dpToPx(24f);
        view.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        if (!TextUtils.isEmpty(item.getText())) {
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            text.setTextColor(0xFFFFFFFF);
            text.setText(item.getText());
            view.addView(text);
        }
        // A value of 0 means the item has no description.
        if (item.getContentDescriptionRes() != 0) {
            view.setContentDescription(ResourceUtil.getString(item.getContentDescriptionRes()));
        }
        view.setEnabled(item.isEnabled());
        // A disabled item is drawn at 30% opacity. The click lambda checks isEnabled again before
        // reporting.
        view.setAlpha(item.isEnabled() ? 1f : 0.3f);
        // The lambda reads itemClickListener when the click happens. So a listener set after
        // setDatas still hears the existing buttons, and a null listener drops the click.
        view.setOnClickListener(v -> {
            if (itemClickListener != null && v.isEnabled()) {
                itemClickListener.onClick(v);
            }
        });
        return view;
    }

    /** The listener gets the clicks on the buttons (the view ids are the item ids). */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is stored instead of being passed to super. The bar itself is never made
        // clickable; only its buttons report clicks.
        this.itemClickListener = listener;
    }

    public boolean containsItem(int id) {
        return findItemView(id) != null;
    }

    /** Whether the button of the id is in the bar and visible on screen. */
    public boolean isItemShown(int id) {
        View view = findItemView(id);
        return view != null && view.isShown();
    }

    private View findItemView(int id) {
        // Because the left column is searched first, an id that is in both columns resolves to the
        // left button.
        View view = leftColumn.findViewById(id);
        return view != null ? view : rightColumn.findViewById(id);
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        rightColumn.setVisibility(landscape && !rightItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public boolean isLandscape() {
        return landscape;
    }

    // ---- tips ----

    /** Shows the tips next to the button of the id, on its left side or right side. */
    public void showTipsView(String tips, int itemId, boolean alignLeft) {
        View anchor = findItemView(itemId);
        // Nothing changes when the id has no button in the bar or the text is empty. In that case
        // the previous tips and tipsItemId stay as they were.
        if (anchor == null || TextUtils.isEmpty(tips)) {
            return;
        }
        tipsItemId = itemId;
        tipsView.setText(tips);
        tipsView.setVisibility(View.VISIBLE);
        // The positioning is posted rather than done at once, because the width and height it
        // reads match the new text only after a layout pass.
        tipsView.post(() -> {
            int[] bar = new int[2];
            int[] at = new int[2];
            getLocationInWindow(bar);
            anchor.getLocationInWindow(at);
            // Both locations are in window coordinates, so subtracting the bar's location gives
            // coordinates inside the bar. For example, with the bar at x=100, the anchor at x=160
            // and 44 wide, and the tips 80 wide: the left side gives 160-100-80=-20, and the right
            // side gives 60+44=104.
            float x = alignLeft ? at[0] - bar[0] - tipsView.getWidth() : at[0] - bar[0] + anchor.getWidth();
            // This centres the tips on the anchor. With the anchor at y=300 and 60 tall, the bar
            // at y=200 and the tips 24 tall: 100+(60-24)/2=118.
            float y = at[1] - bar[1] + (anchor.getHeight() - tipsView.getHeight()) / 2f;
            tipsView.setX(x);
            tipsView.setY(y);
        });
    }

    public void hideTipsView() {
        tipsView.setVisibility(View.GONE);
    }

    public boolean isTipsViewShown() {
        return tipsView.getVisibility() == View.VISIBLE;
    }

    /** Hides the tips and forgets which button they belonged to. */
    public void clearTips() {
        hideTipsView();
        tipsView.setText(null);
        // 0 stands for no tips button, the same as before any tips were shown.
        tipsItemId = 0;
    }

    public int getTipsItemId() {
        return tipsItemId;
    }

    /** Back to the shown, opaque bar without tips. */
    public void resetState() {
        clearTips();
        // Any running animation is cancelled first, or it would keep changing the alpha and
        // translation that are reset below.
        animate().cancel();
        setAlpha(1f);
        setTranslationX(0f);
    }

    // ---- page ----

    /** The name of the video, e.g. for the buttons' descriptions. */
    public void updateName(String name) {
        // The name is only stored; no button view is updated here.
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void updatePageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
