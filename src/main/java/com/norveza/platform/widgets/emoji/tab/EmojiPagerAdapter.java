/*
 * Gives the emoji pager one page view per tab. The tab with group id -1 gets an EmojiSlidePageView
 * that inserts emoji into the edit text; every other tab gets an EmojiPage bound to that tab.
 * createView picks the view class and bindView fills it, and both map the pager position onto the
 * tab list modulo its size. setTabs replaces the list and refreshes the pager. SlidePageListener
 * reads the package-visible editText, emojiHelper and containerListener fields at click time.
 */
package com.norveza.platform.widgets.emoji.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norveza.platform.widgets.emoji.EmojiIconEditText;
import com.norveza.platform.widgets.emoji.EmojiSlidePageView;
import com.norveza.platform.widgets.emoji.InputLengthLimiter;
import com.norveza.platform.widgets.viewpager.RecyclingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import emojihost.EmojiDataSource;

/**
 * tab adapter
 */
public class EmojiPagerAdapter extends RecyclingPagerAdapter {


    /**
     * Handed to each EmojiPage that createView builds.
     */
    private EmojiDataSource pageCallback;
    private final Context context;
    private final List<EmojiTabInfo.EmojiTab> tabs = new ArrayList<>();
    private final boolean infinite;
    /**
     * Null until setEditText is called; SlidePageListener checks for null before writing into it.
     */
    EmojiIconEditText editText;
    EmojiPageContainer.EmojiPageCallback containerListener;

    protected final InputLengthLimiter emojiHelper;

    public EmojiPagerAdapter(Context context, boolean infinite, EmojiDataSource pageCallback, EmojiPageContainer.EmojiPageCallback containerListener) {
        this.infinite = infinite;
        this.context = context;
        this.pageCallback = pageCallback;
        this.containerListener = containerListener;
        // Used by SlidePageListener to check the input length before inserting an emoji.
        emojiHelper = new InputLengthLimiter();
    }

    @Override
    protected void bindView(View view, int position) {
        // With the infinite count, positions can run far past the tab list; they wrap onto it
        // modulo the tab count.
        if (view == null || tabs.isEmpty()) {
            return;
        }
        EmojiTabInfo.EmojiTab tab = tabs.get(position % tabs.size());
        if (tab == null) {
            return;
        }
        // The casts below rely on createView having chosen the view class with the same group-id
        // test for this tab.
        if (tab.getGroupId() == -1) {
            //文字表情
            EmojiSlidePageView slidePageView = (EmojiSlidePageView) view;
            slidePageView.setDeleteBtnShow(false);
            slidePageView.loadPages();
            //添加点击
            slidePageView.setOnItemClickedListener(new SlidePageListener(this));

        } else {
            ((EmojiPage) view).setData(tab);
        }
    }

    @Override
    protected View createView(ViewGroup container, int position) {
        View view = null;
        // With no tabs, or a null tab at this position, the returned view is null.
        if (tabs.size() > 0) {
            EmojiTabInfo.EmojiTab tab = tabs.get(position % tabs.size());
            if (tab != null) {
                if (tab.getGroupId() == -1L) {
                    view = new EmojiSlidePageView(context);
                } else {
                    view = new EmojiPage(context, pageCallback, containerListener);
                }
            }
        }
        if (view != null) {
            // Each page fills the whole pager area.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }


    public void setTabs(List<EmojiTabInfo.EmojiTab> tabs) {
        this.tabs.clear();
        // The elements are copied into this adapter's own list, so the caller's list object is not
        // kept.
        this.tabs.addAll(tabs);
        notifyDataSetChanged();
    }

    public void setEditText(EmojiIconEditText editText) {
        this.editText = editText;
    }

    @Override
    public int getCount() {
        // Infinite mode reports Integer.MAX_VALUE pages; positions wrap modulo tabs.size().
        return infinite ? Integer.MAX_VALUE : tabs.size();
    }
}
