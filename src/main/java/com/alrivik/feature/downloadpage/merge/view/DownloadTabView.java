package com.alrivik.feature.downloadpage.merge.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.viewpager.ProViewPager;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import messaging.MessageBus;

/**
 * The window of the cloud save, download and file manager tabs: a top bar with the back button
 * and the tab titles, over a pager with one page per tab entry (in the entries' order, so a tab's
 * position is its page number). In edit mode the tabs cannot be switched, neither by tapping a
 * title nor by swiping. The back button asks the download controller to close the window
 * (REMOVE_DOWNLOAD), which first lets the shown tab leave its own state.
 */
public class DownloadTabView extends AbsWindow implements ProViewPager.OnPageChangeListener, View.OnClickListener {

    private final ArrayList<TabViewHolder.TabEntry> entries;
    private final List<TabViewHolder> tabs = new ArrayList<>();
    private final LinearLayout topBar;
    private final ImageView backView;
    private final ProViewPager viewPager;
    private boolean editMode;

    public DownloadTabView(Context context, ArrayList<TabViewHolder.TabEntry> entries) {
        super(context);
        this.entries = entries;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        backView = new ImageView(context);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setOnClickListener(this);
        int barHeight = ResourceUtil.dpToPx(48);
        topBar.addView(backView, new LinearLayout.LayoutParams(barHeight, barHeight));
        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setGravity(Gravity.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            TabViewHolder tab = new TabViewHolder(context, entries.get(i));
            tab.getTitleView().setTag(i);
            tab.getTitleView().setOnClickListener(this);
            tabs.add(tab);
            tabBar.addView(tab.getTitleView(), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        LinearLayout.LayoutParams tabBarLp = new LinearLayout.LayoutParams(0, barHeight, 1);
        topBar.addView(tabBar, tabBarLp);
        // Keeps the tab titles centred: as wide as the back button.
        topBar.addView(new View(context), new LinearLayout.LayoutParams(barHeight, barHeight));
        root.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));

        viewPager = new ProViewPager(context);
        viewPager.setOffscreenPageLimit(Math.max(1, entries.size() - 1));
        viewPager.setAdapter(new TabEntryPagerAdapter(entries));
        viewPager.addOnPageChangeListener(this);
        root.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        addLayer(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setEnableSwipeGesture(false);
        setWindowNickName("DownloadTabView");
        updateTabs(0);
        onThemeChanged();
    }

    public ProViewPager getViewPager() {
        return viewPager;
    }

    /** The position of the tab shown. */
    public int getCurPage() {
        return viewPager.getCurrentItem();
    }

    /** Shows the tab at that position; a position outside the tabs is ignored. */
    public void setCurrentPage(int position) {
        if (position < 0 || position >= entries.size()) {
            return;
        }
        viewPager.setCurrentItem(position, true);
        updateTabs(position);
    }

    /** In edit mode the shown tab stays: swiping and tapping other titles do nothing. */
    public void setEditMode(boolean edit) {
        editMode = edit;
        viewPager.setPagingEnabled(!edit);
        for (TabViewHolder tab : tabs) {
            tab.getTitleView().setEnabled(!edit);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == selected);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (topBar == null) {
            // Called by the base constructor, before the views exist.
            return;
        }
        int background = ResourceUtil.getColor("default_background_white");
        topBar.setBackgroundColor(background);
        viewPager.setBackgroundColor(background);
        backView.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        for (TabViewHolder tab : tabs) {
            tab.applyStyle();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            MessageBus.getInstance().sendMessage(MessageDef.REMOVE_DOWNLOAD);
            return;
        }
        if (!editMode && v.getTag() instanceof Integer) {
            setCurrentPage((Integer) v.getTag());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** One page per entry, the entry's own view. */
    private static class TabEntryPagerAdapter extends PagerAdapter {
        private final List<TabViewHolder.TabEntry> items;

        TabEntryPagerAdapter(List<TabViewHolder.TabEntry> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = items.get(position).view;
            // A view kept by an earlier window may still hang in its old container.
            if (view.getParent() instanceof ViewGroup && view.getParent() != container) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).title;
        }
    }
}
