/*
 * Builds the search page's guide area in code as one vertical column centered in the frame,
 * holding an icon, a title, a line of text and a query grid that scrolls sideways. bindGuideInfo
 * fills each of these parts from a SearchGuideInfo and rebuilds the query list, which the inner
 * adapter reads directly. refreshTheme recolors the texts and rebinds the chips. Taps reach the
 * presenter through the item stored as each chip's tag, and the presenter is also asked to refresh
 * whenever scrolling stops, so setPresenter must run before either has any effect.
 */
package com.alrivik.feature.searchpage.guide;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.alrivik.feature.searchpage.cms.SearchCustomizeConfig;
import com.alrivik.ui.resource.ResourceUtil;

import searchguide.SearchGuidePresenter;
import transition.PageTransition;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommendation area of the search page, shown above the tool bar before anything is typed:
 * the guide's icon, title and text, then its example queries in a grid of
 * {@link SearchGuideInfo#guideQueryLineCount} lines that scrolls sideways. Tapping a query hands
 * it to the presenter. The page sizes the area from {@link #getContentViewHeight()}.
 */
public class SearchPageGuideView extends FrameLayout implements PageTransition {

    /**
     * Holds every child, and it is the column, not the frame, whose measured height
     * getContentViewHeight reports.
     */
    private final LinearLayout contentView;
    private final ImageView iconView;
    private final TextView titleText;
    private final TextView contentText;
    private final RecyclerView rvWords;
    /**
     * The adapter's backing list. Only bindGuideInfo rewrites it, and getQueryList hands out this
     * same instance, so a caller sees the queries currently on screen.
     */
    private final List<SearchGuideQueryItem> queryList = new ArrayList<>();
    private final QueryAdapter adapter = new QueryAdapter();
    /**
     * Null until setPresenter runs; every use checks for null, so taps and scroll stops before
     * that are ignored.
     */
    private SearchGuidePresenter presenter;

    public SearchPageGuideView(@NonNull Context context) {
        super(context);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Centering the column vertically splits any extra height the page gives the frame evenly
        // above and below the content.
        contentParams.gravity = Gravity.CENTER_VERTICAL;
        addView(contentView, contentParams);

        iconView = new ImageView(context);
        int iconSize = DimenUtil.dp(40f);
        contentView.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        titleText = new TextView(context);
        // The size is given in raw pixels because DimenUtil.dp already returns pixels (it also
        // sizes layout params); passing that value with a dp unit would scale it twice.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(18f));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DimenUtil.dp(8f);
        contentView.addView(titleText, titleParams);

        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(13f));
        contentText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DimenUtil.dp(4f);
        // The chained assignment gives the text the same 20 dp margin on both sides so long lines
        // wrap away from the screen edges.
        textParams.leftMargin = textParams.rightMargin = DimenUtil.dp(20f);
        contentView.addView(contentText, textParams);

        rvWords = new RecyclerView(context);
        // In a horizontal staggered grid each span is a row, so the span count is the number of
        // query lines; the 1 here is replaced in bindGuideInfo. For example, 2 lines and 6 queries
        // give two rows of chips that scroll sideways together.
        rvWords.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        rvWords.setAdapter(adapter);
        rvWords.setOverScrollMode(OVER_SCROLL_NEVER);
        // With padding left unclipped, the first and last chips start 16 dp in from the edges but
        // can still scroll under them.
        rvWords.setClipToPadding(false);
        rvWords.setPadding(DimenUtil.dp(16f), 0, DimenUtil.dp(16f), 0);
        rvWords.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Queries scrolled into view are reported once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && presenter != null) {
                    presenter.refresh();
                }
            }
        });
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listParams.topMargin = DimenUtil.dp(16f);
        contentView.addView(rvWords, listParams);

        // Applies the first colors at construction; the adapter is still empty, so its notify
        // costs nothing.
        refreshTheme();
    }

    public void setPresenter(SearchGuidePresenter presenter) {
        this.presenter = presenter;
    }

    public RecyclerView getRvWords() {
        return rvWords;
    }

    /** The queries shown, in list order. */
    public List<SearchGuideQueryItem> getQueryList() {
        return queryList;
    }

    /** Height of the guide's content, 0 until it has been measured. */
    public int getContentViewHeight() {
        return contentView.getMeasuredHeight();
    }

    public void bindGuideInfo(SearchGuideInfo guideInfo) {
        // A null guide leaves whatever was bound before on screen.
        if (guideInfo == null) {
            return;
        }
        titleText.setText(guideInfo.guideTitle);
        // An empty title is set to GONE rather than left blank, so its top margin leaves no gap;
        // the text and icon below work the same way.
        titleText.setVisibility(TextUtils.isEmpty(guideInfo.guideTitle) ? GONE : VISIBLE);
        contentText.setText(guideInfo.guideContent);
        contentText.setVisibility(TextUtils.isEmpty(guideInfo.guideContent) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(guideInfo.guideIcon)) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            // Glide loads guideIcon exactly as given, whether it is a file name or a resolved
            // path.
            Glide.with(getContext()).load(guideInfo.guideIcon).into(iconView);
        }
        ((StaggeredGridLayoutManager) rvWords.getLayoutManager()).setSpanCount(Math.max(1, guideInfo.guideQueryLineCount));
        // The line above clamps the line count to at least 1, so a missing or zero count still
        // shows one row. The list is then rebuilt with null items dropped, so onBindViewHolder
        // never sees a null item.
        queryList.clear();
        if (guideInfo.guideQueryList != null) {
            for (SearchGuideQueryItem item : guideInfo.guideQueryList) {
                if (item != null) {
                    queryList.add(item);
                }
            }
        }
        // The whole list was replaced, so a full notify is needed. The scroll that follows makes a
        // newly bound guide start at its first query instead of keeping the old scroll offset.
        adapter.notifyDataSetChanged();
        rvWords.scrollToPosition(0);
    }

    /** A customized search page shows its own guide. */
    public void bindCustomizePage(SearchCustomizeConfig.CustomizePageData pageData) {
        // CustomizePageData is passed straight to bindGuideInfo, so a customized page uses the
        // same binding path as an ordinary guide.
        bindGuideInfo(pageData);
    }

    public void refreshTheme() {
        titleText.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
        contentText.setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey2", 1f));
        // Rebinding the chips is what lets them pick up the new text color and background, because
        // both are set in onBindViewHolder.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getTransitionView() {
        // The whole frame is the view that page transitions animate.
        return this;
    }

    private void onQueryClick(View v) {
        // The tag is set on each bind; the instanceof check also rejects a null tag.
        if (presenter != null && v.getTag() instanceof SearchGuideQueryItem) {
            presenter.onQueryItemClicked((SearchGuideQueryItem) v.getTag());
        }
    }

    private final class QueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView itemView = new TextView(parent.getContext());
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(13f));
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setSingleLine();
            itemView.setPadding(DimenUtil.dp(12f), 0, DimenUtil.dp(12f), 0);
            // The listener is attached once, when the view is created. The query is read from the
            // tag set at bind time, so a recycled chip always reports the item it currently shows.
            itemView.setOnClickListener(SearchPageGuideView.this::onQueryClick);
            // Each chip is 36 dp high with 4 dp margins on every side, so each line of the grid
            // takes 44 dp.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(36f));
            params.setMargins(DimenUtil.dp(4f), DimenUtil.dp(4f), DimenUtil.dp(4f), DimenUtil.dp(4f));
            itemView.setLayoutParams(params);
            // The empty anonymous subclass is there because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SearchGuideQueryItem item = queryList.get(position);
            TextView itemView = (TextView) holder.itemView;
            itemView.setTag(item);
            itemView.setText(item.title);
            itemView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
            int radius = DimenUtil.dp(18f);
            // A radius of 18 dp is half the 36 dp chip height, so both ends of every chip are
            // fully round.
            itemView.setBackground(ResourceUtil.createRoundedBackground(radius, radius, radius, radius, ResourceUtil.getColor("Button_Grey")));
        }

        @Override
        public int getItemCount() {
            return queryList.size();
        }
    }
}
