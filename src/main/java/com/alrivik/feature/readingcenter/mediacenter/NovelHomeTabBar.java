/*
 * Tabs flow through two lists with matching indexes: tabInfoList holds the tab infos and
 * shownBadges holds the last badge state reported for each. rebuildTabs makes one cell per info,
 * in order, and updateTabViews finds each cell's views by child position, so the cell layout and
 * the two lists must stay aligned. Badge changes are found only by refreshTabs comparing isVisible
 * with the stored snapshot, and they reach the listener only if one is set when refreshTabs runs.
 * Tab clicks are classified as single or double from the tag and time of the previous click.
 */
package com.alrivik.feature.readingcenter.mediacenter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import novel.tips.NovelTabInfo;
import util.DimenUtil;

/**
 * Bottom tab bar of {@link NovelHomeTabHostView}. It fills its parent and draws its tab strip
 * (55dp) at the bottom, so a page laid out above the strip stays visible and touchable. Each tab
 * shows the tab's icon (getIcon unchecked, getLabel checked), its title and a badge dot while the
 * tab info is visible (isVisible). Clicks, a second click within the double-tap timeout and badge
 * changes found by refreshTabs go to the {@link Listener}.
 */
public class NovelHomeTabBar extends FrameLayout {

    public interface Listener {
        void onTabClicked(String tag);

        void onTabDoubleClicked(String tag);

        void onBadgeAdded(NovelTabInfo tabInfo);

        void onBadgeRemoved(NovelTabInfo tabInfo);
    }

    /**
     * Both the background and the tab strip use this height and sit at the bottom of the full-size
     * bar.
     */
    private static final int BAR_HEIGHT_DP = 55;

    private final View background;
    private final LinearLayout tabStrip;
    private final List<NovelTabInfo> tabInfoList = new ArrayList<>();
    /**
     * Holds each tab's isVisible value as of the last setTabInfoList or refreshTabs.
     */
    private final List<Boolean> shownBadges = new ArrayList<>();
    private Listener listener;
    /**
     * May name a tag that is not in the list; then no tab is drawn as selected.
     */
    private String selectedTag;
    private boolean immersiveMode;
    private String lastClickTag;
    /**
     * Measured with uptimeMillis, so clock changes do not affect double-click detection.
     */
    private long lastClickTime;

    public NovelHomeTabBar(Context context) {
        super(context);
        setId(View.generateViewId());
        background = new View(context);
        LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(BAR_HEIGHT_DP));
        bgParams.gravity = Gravity.BOTTOM;
        // Added before the strip, so it is drawn underneath the tab cells.
        addView(background, bgParams);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams stripParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(BAR_HEIGHT_DP));
        stripParams.gravity = Gravity.BOTTOM;
        addView(tabStrip, stripParams);
        // Sets the initial colour; updateTabViews does nothing here because there are no tabs yet.
        onThemeChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the tabs. The tab marked defaultCheck is selected when none is selected yet.
     */
    public void setTabInfoList(List<? extends NovelTabInfo> tabs) {
        // selectedTag is not cleared, so a selection survives replacement. For example, if the
        // first list's defaultCheck tab is A and a later list marks B, A stays selected.
        tabInfoList.clear();
        shownBadges.clear();
        if (tabs != null) {
            for (NovelTabInfo tab : tabs) {
                tabInfoList.add(tab);
                // The snapshot is taken from the new infos, so badges already showing are not
                // reported as added.
                shownBadges.add(tab.isVisible());
                // Only the first defaultCheck tab wins, because selectedTag is no longer null
                // after it.
                if (selectedTag == null && tab.isDefaultCheck()) {
                    selectedTag = tab.getTag();
                }
            }
        }
        rebuildTabs();
    }

    public int getTabIndex(String tag) {
        for (int i = 0; i < tabInfoList.size(); i++) {
            // Returns the first tab with a matching tag, or -1; TextUtils.equals also matches two
            // nulls.
            if (TextUtils.equals(tabInfoList.get(i).getTag(), tag)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsTab(String tag) {
        return getTabIndex(tag) >= 0;
    }

    public void setSelectedTab(String tag) {
        // Does not check that the tag exists and does not notify the listener.
        selectedTag = tag;
        updateTabViews();
    }

    /**
     * Redraws the tabs from their infos and reports each badge that appeared or went away since
     * the last refresh.
     */
    public void refreshTabs() {
        for (int i = 0; i < tabInfoList.size(); i++) {
            NovelTabInfo tab = tabInfoList.get(i);
            boolean shown = tab.isVisible();
            // Example: the snapshot is false and isVisible is now true, so onBadgeAdded fires and
            // the snapshot becomes true; the next refresh with true reports nothing.
            if (shown != shownBadges.get(i)) {
                // Updated even with no listener, so changes made while the listener is null are
                // never reported later.
                shownBadges.set(i, shown);
                if (listener != null) {
                    if (shown) {
                        listener.onBadgeAdded(tab);
                    } else {
                        listener.onBadgeRemoved(tab);
                    }
                }
            }
        }
        updateTabViews();
    }

    public void setBgVisible(boolean visible) {
        // INVISIBLE keeps the layout unchanged and only hides the colour.
        background.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setImmersiveMode(boolean immersive) {
        immersiveMode = immersive;
        onThemeChanged();
    }

    public void onThemeChanged() {
        background.setBackgroundColor(ResourceUtil.getColor(immersiveMode ? "ignore_skin_changed_CO34" : "CO9"));
        updateTabViews();
    }

    private void rebuildTabs() {
        tabStrip.removeAllViews();
        for (final NovelTabInfo tab : tabInfoList) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            FrameLayout iconFrame = new FrameLayout(getContext());
            ImageView icon = new ImageView(getContext());
            // Child order matters: the icon is at index 0 and the badge at index 1 of the frame,
            // with the frame at 0 and the title at 1 of the cell, which is how updateTabViews
            // reads them.
            iconFrame.addView(icon, new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24)));
            View badge = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ResourceUtil.getColor("CO10"));
            badge.setBackground(dot);
            LayoutParams badgeParams = new LayoutParams(DimenUtil.dpToPx(6), DimenUtil.dpToPx(6));
            badgeParams.gravity = Gravity.TOP | Gravity.END;
            iconFrame.addView(badge, badgeParams);
            cell.addView(iconFrame, new LinearLayout.LayoutParams(DimenUtil.dpToPx(28), DimenUtil.dpToPx(26)));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            title.setGravity(Gravity.CENTER);
            title.setText(tab.getTitle());
            cell.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The tag is captured when the cell is built; replacing the tabs rebuilds the cells.
            cell.setOnClickListener(v -> onTabClick(tab.getTag()));
            tabStrip.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabViews();
    }

    private void updateTabViews() {
        // Bounded by both counts, in case the strip and the list ever differ in size.
        for (int i = 0; i < tabStrip.getChildCount() && i < tabInfoList.size(); i++) {
            NovelTabInfo tab = tabInfoList.get(i);
            LinearLayout cell = (LinearLayout) tabStrip.getChildAt(i);
            FrameLayout iconFrame = (FrameLayout) cell.getChildAt(0);
            ImageView icon = (ImageView) iconFrame.getChildAt(0);
            View badge = iconFrame.getChildAt(1);
            TextView title = (TextView) cell.getChildAt(1);
            boolean selected = TextUtils.equals(tab.getTag(), selectedTag);
            // A selected tab uses getLabel as its drawable name, otherwise getIcon; an empty name
            // clears the icon.
            String iconName = selected ? tab.getLabel() : tab.getIcon();
            icon.setImageDrawable(TextUtils.isEmpty(iconName) ? null : ResourceUtil.getDrawable(iconName));
            badge.setVisibility(tab.isVisible() ? View.VISIBLE : View.GONE);
            // GONE lets the remaining weighted cells share the freed width.
            cell.setVisibility(tab.isHidden() ? View.GONE : View.VISIBLE);
            int textColor;
            if (immersiveMode) {
                textColor = ResourceUtil.getColor(selected ? "ignore_skin_changed_CO9" : "CO3");
            } else {
                textColor = ResourceUtil.getColor(selected ? "CO1" : "CO3");
            }
            title.setTextColor(textColor);
        }
    }

    private void onTabClick(String tag) {
        long now = SystemClock.uptimeMillis();
        // Example with a 300 ms timeout: taps on A at 1000 and 1200 make a double click. A third
        // tap at 1350 is also a double click, because the 1200 tap became the reference.
        boolean doubleClick = TextUtils.equals(tag, lastClickTag)
                && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
        lastClickTag = tag;
        lastClickTime = now;
        // The tag and time are recorded even without a listener, so they still shape how the next
        // click is classified.
        if (listener == null) {
            return;
        }
        if (doubleClick) {
            listener.onTabDoubleClicked(tag);
        } else {
            listener.onTabClicked(tag);
        }
    }
}
