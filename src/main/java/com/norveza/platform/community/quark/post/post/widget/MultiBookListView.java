/*
 * Horizontally scrolling list of a post's books, inside a rounded card with shadow views at both
 * edges. setPostInfo passes the post's book list to the inner adapter and scrolls back to the
 * first book. The adapter inflates a PostMultiBookItemView per item, applying the current
 * highlightBookName setting and a MultiBookClickListener. A BarrageAutoScroller attached to the
 * RecyclerView reports item exposures, which are tracked only after the post itself has been
 * exposed. The tracking state is kept in package-visible fields, and the adapter exposes its
 * owning view through getOwner.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.List;
import java.util.Map;

import background.RoundBackground;
import autoscroll.BarrageAutoScroller;
import exposure.ExposureListener;
import app.community.style.PostTrackUtils;
import teldetro.ViewInflater;

public class MultiBookListView extends RelativeLayout {

    private final RecyclerView multiBookList;
    private final BookListAdapter adapter;

    private final BarrageAutoScroller bookExposeHelper;

    /**
     * Set through the setters and read when exposures are reported, so they must be set before
     * items become visible.
     */
    String statPage;
    String headerOwner;
    PostInfo postInfo;
    Map<String, String> statCustomParams;
    int pageFrom;
    String moduleName;
    BookActionCallback bookActionCallback;

    private final View leftShadow;
    private final View rightShadow;

    /**
     * Read only when a view holder is created, so changing it later leaves already created item
     * views as they were.
     */
    private boolean highlightBookName;

    public MultiBookListView(Context context) {
        this(context, null);
    }

    public MultiBookListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiBookListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.qk_post_multi_book_layout, this);
        multiBookList = findViewById(R.id.multi_book_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        multiBookList.setLayoutManager(layoutManager);

        multiBookList.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        // Every item except the one at layout position 0 gets a 14dp gap on its
                        // left.
                        int p = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                        if (p != 0) {
                            outRect.left = DensityUtils.dip2px(getContext(), 14.0F);
                        }
                    }
                }
        );

        // The adapter never overrides getItemViewType, so every item is type 0 and the pool holds
        // up to 10 of them.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(0, 10);
        multiBookList.setRecycledViewPool(viewPool);

        adapter = new BookListAdapter(context);
        multiBookList.setAdapter(adapter);

        // Nested scrolling is turned off so the horizontal list does not take part in a scrolling
        // parent's nested scroll.
        multiBookList.setNestedScrollingEnabled(false);

        bookExposeHelper = new BarrageAutoScroller();
        bookExposeHelper.setEnabled(true);
        bookExposeHelper.attach(multiBookList, new ExposureListener() {
            @Override
            public void onItemExposed(View itemView, boolean isVertical, int position) {
                // postInfo must be set before items are exposed. position indexes the same book
                // list that setPostInfo gave the adapter.
                if (postInfo.hasExposed()) {
                    Books books = postInfo.getBookList().get(position);
                    PostTrackUtils.trackBookExpose(postInfo,
                            books, statPage, moduleName,
                            "post_book_expose", statCustomParams);
                }
            }

            @Override
            public void onItemHidden(View itemView, boolean isVertical, int position) {
            }
        });

        leftShadow = findViewById(R.id.left_shadow);
        rightShadow = findViewById(R.id.right_shadow);
    }

    /**
     * Searches only the currently attached children and matches the Books object by identity. A
     * book whose item view is off-screen gives null.
     */
    public View findBookCoverView(Books books) {
        int childCount = multiBookList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = multiBookList.getChildAt(i);
            if (itemView instanceof PostMultiBookItemView) {
                PostMultiBookItemView postMultiBookItemView = (PostMultiBookItemView) itemView;
                if (postMultiBookItemView.getBookItem() == books) {
                    return postMultiBookItemView.getBookCoverView();
                }
            }
        }
        return null;
    }

    /**
     * Not called from within this class, so callers must invoke it to apply the background and
     * shadows.
     */
    public void updateTheme() {
        int bgColor = getResources().getColor(R.color.CO8_1);
        if (SkinHelper.isNightMode(getContext())) {
            // Night mode uses the same color with a quarter alpha.
            bgColor = bgColor & 0xFFFFFF | 0x40000000;
        }
        setBackground(RoundBackground.create(bgColor, DensityUtils.dip2px(getContext(), 8.0F)));

        // Each shadow fades from alpha 0xF0 to fully transparent in the card's own RGB. The left
        // shadow is dense at its left edge and the right shadow at its right edge.
        int shadowColor = 0xF0000000 | bgColor & 0xFFFFFF;
        int gradientColor = bgColor & 0xFFFFFF;
        int[] colorsLeft = new int[]{shadowColor, gradientColor};
        GradientDrawable gradientLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, (int[]) colorsLeft);
        leftShadow.setBackground(gradientLeft);

        int[] colorsRight = new int[]{gradientColor, shadowColor};
        GradientDrawable gradientRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, (int[]) colorsRight);
        rightShadow.setBackground(gradientRight);

        // In night mode both shadows are built but hidden.
        leftShadow.setVisibility(SkinHelper.isNightMode(getContext()) ? GONE : VISIBLE);
        rightShadow.setVisibility(SkinHelper.isNightMode(getContext()) ? GONE : VISIBLE);
    }

    public void resetExposure() {
        bookExposeHelper.reset();
    }

    public RecyclerView getMultiBookList() {
        return multiBookList;
    }

    public void setBookActionCallback(BookActionCallback bookActionCallback) {
        this.bookActionCallback = bookActionCallback;
    }

    public void setHeaderOwner(String headerOwner) {
        this.headerOwner = headerOwner;
    }

    public void setHighlightBookName(boolean highlightBookName) {
        this.highlightBookName = highlightBookName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    /**
     * postInfo must be non-null. Scrolling to position 0 makes a reused view start at the first
     * book.
     */
    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
        adapter.setBooks(postInfo.getBookList());
        multiBookList.scrollToPosition(0);
    }

    public void setStatCustomParams(Map<String, String> statCustomParams) {
        this.statCustomParams = statCustomParams;
    }

    public void setStatPage(String statPage) {
        this.statPage = statPage;
    }

    class BookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private List<Books> books;

        public BookListAdapter(Context context) {
            this.context = context;
        }

        /** The list view this adapter fills. */
        MultiBookListView getOwner() {
            return MultiBookListView.this;
        }

        @Override
        public int getItemCount() {
            // With no list set, the adapter reports zero items.
            return books != null ? books.size() : 0;
        }

        public void setBooks(List<Books> books) {
            this.books = books;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The list set through setBooks is indexed by adapter position.
            Books bookInfo = books.get(position);
            ((PostMultiBookItemView) holder.itemView).setBookInfo(bookInfo);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent; the RecyclerView attaches it through the holder.
            PostMultiBookItemView postMultiBookItemView = (PostMultiBookItemView) ViewInflater.instance.inflate(context,
                    null, R.layout.post_card_multi_book_itemlayout);
            // Uses the owner's flag as it stands at creation time.
            postMultiBookItemView.setHighlightBookName(highlightBookName);
            postMultiBookItemView.setOnClickListener(new MultiBookClickListener(this, postMultiBookItemView));

            return new BookListAdapter.ViewHolder(postMultiBookItemView);
        }

        /**
         * Plain holder; the item view is the PostMultiBookItemView itself.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
