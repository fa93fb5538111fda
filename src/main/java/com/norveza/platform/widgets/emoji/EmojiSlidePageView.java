/*
 * Hosts a SlidePagerLayout whose recycling adapter builds one EmojiPageView per page from
 * EmojiManager. A click goes from the page view through the adapter's OperationListener to a
 * ForwardingItemClickListener. That listener calls any external listener first and then commits
 * the emoji or sends delete to the attached edit text if it is focused. loadPages fills the
 * adapter once. The delete-button flag and the recent emoji list are handed to each page view when
 * it is created.
 */
package com.norveza.platform.widgets.emoji;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norveza.platform.widgets.viewpager.RecyclingPagerAdapter;
import com.norveza.platform.widgets.viewpager.SlidePagerLayout;

import java.util.ArrayList;
import java.util.List;

public class EmojiSlidePageView extends FrameLayout {

    private EmojiPagerAdapter pagerAdapter;
    private SlidePagerLayout pagerLayout;
    private boolean pagesLoaded;
    private ForwardingItemClickListener forwardingListener;
    private EmojiIconEditText editText;
    /**
     * 分页
     */
    private ArrayList<EmojiPage> pages = new ArrayList<>();

    public EmojiSlidePageView(Context context) {
        super(context);
        init(context);
    }

    public EmojiSlidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiSlidePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        pagerAdapter = new EmojiPagerAdapter(context);
        pagerLayout = new SlidePagerLayout(context);
        pagerLayout.setPagerAdapter(pagerAdapter);
        addView(pagerLayout);
        // Installs a forwarder with no external target, so the adapter always holds a listener and
        // edit-text commits work even if no caller ever sets one.
        setOnItemClickedListener(null);
    }

    /**
     * Runs only once; later calls do nothing even if EmojiManager's pages change. setPages also
     * reads the recent emoji history at this moment.
     */
    public void loadPages() {
        if (pagesLoaded) {
            return;
        }
        ArrayList<EmojiPage> pages = EmojiManager.getInstance().getPages();
        pagerAdapter.setPages(pages);
        pagerLayout.refreshPages();
        pagesLoaded = true;
    }

    /**
     * Only updates the adapter's flag, which createView reads; bindView does not, so pages created
     * earlier keep their setting.
     */
    public void setDeleteBtnShow(boolean show) {
        if (null != pagerAdapter) {
            pagerAdapter.setDeleteBtnShow(show);
        }
    }

    public void setEmojiIconColorFilter(ColorFilter colorFilter) {
        EmojiManager.getInstance().setColorFilter(colorFilter);
    }

    public void setEmojiIconEditText(EmojiIconEditText editText) {
        this.editText = editText;
    }

    /**
     * getEmojis returns the backing list itself, so changes made by a caller change this page.
     */
    public static class EmojiPage {
        private ArrayList<EmojiItem> emojis;

        public EmojiPage(int initCount) {
            emojis = new ArrayList<>();
        }

        public void addEmoji(EmojiItem emoji) {
            emojis.add(emoji);
        }

        public EmojiItem getEmoji(int index) {
            return emojis.get(index);
        }

        public int getEmojiCount() {
            return emojis.size();
        }

        public ArrayList<EmojiItem> getEmojis() {
            return emojis;
        }
    }

    public interface OnItemClickedListener {
        void onItemClicked(EmojiItem item);

        void onDeleteClicked();
    }

    private static class EmojiPagerAdapter extends RecyclingPagerAdapter {
        private final Context context;
        private ArrayList<EmojiPage> pages = new ArrayList<>();
        private boolean deleteBtnShow = true;
        private OnItemClickedListener itemClickListener;
        private List<EmojiItem> recentEmojis;

        public EmojiPagerAdapter(Context context) {
            this.context = context;
            // Enables view recycling, which is why createView and bindView are separate.
            this.setRecycleEnabled(true);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        protected View createView(ViewGroup parent, int viewType) {
            // The delete flag and recent list are fixed at creation; bindView only swaps the
            // default emojis, so a recycled view keeps the recent row it was built with.
            EmojiPageView linearLayout = new EmojiPageView(context);
            linearLayout.setOperationListener(new EmojiPageView.OperationListener() {
                @Override
                public void onItemClicked(EmojiItem item) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClicked(item);
                    }
                }

                @Override
                public void onDeleteClicked() {
                    if (null != itemClickListener) {
                        itemClickListener.onDeleteClicked();
                    }
                }
            });
            linearLayout.setDeleteBtnShow(deleteBtnShow);
            linearLayout.setRecentUseEmojiList(recentEmojis);
            return linearLayout;
        }

        @Override
        protected void bindView(View view, int position) {
            ((EmojiPageView) view).setEmojiPage(pages.get(position));
        }

        public void setDeleteBtnShow(boolean show) {
            this.deleteBtnShow = show;
        }

        /**
         * Copies the given pages into the adapter's own list and takes a fresh snapshot of the
         * recent history for views created afterward.
         */
        public void setPages(ArrayList<EmojiPage> pages) {
            this.pages.clear();
            this.pages.addAll(pages);
            recentEmojis = RecentEmojiKt.getRecentEmojiHistory();
        }

        public void setItemClickListener(OnItemClickedListener listener) {
            itemClickListener = listener;
        }
    }

    /**
     * Reuses one forwarder and only swaps its target, so the adapter's listener reference stays
     * the same.
     */
    public void setOnItemClickedListener(OnItemClickedListener listener) {
        if (forwardingListener == null) {
            forwardingListener = new ForwardingItemClickListener();
        }
        forwardingListener.listener = listener;
        pagerAdapter.setItemClickListener(forwardingListener);
    }


    /**
     * Non-static so it can read the outer editText. It calls the external listener before acting
     * on the edit text, and acts on the edit text only when it is non-null and focused.
     */
    private class ForwardingItemClickListener implements OnItemClickedListener {
        private OnItemClickedListener listener;

        @Override
        public void onItemClicked(EmojiItem item) {
            if (listener != null) {
                listener.onItemClicked(item);
            }
            if (editText != null && editText.isFocused()) {
                editText.commitEmojiText(item.getPath());
            }
        }

        @Override
        public void onDeleteClicked() {
            if (listener != null) {
                listener.onDeleteClicked();
            }
            if (editText != null && editText.isFocused()) {
                editText.sendDeleteKey();
            }
        }
    }
}
