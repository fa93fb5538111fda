/*
 * Registers a template under "NativeTagsFeed" that shows a titled, horizontally scrolling row of
 * book covers in a card with a stroked background. createContentView builds the hierarchy in code:
 * a clickable title bar with subtitle, title and a tinted icon, then the book list, a gradient
 * mask over the list's right end, thin dividers at top and bottom and a spacer under the list.
 * setTemplateData copies the titles and the title bar's scheme into the view, and it rebinds the
 * list only for a new list instance. onSkinUpdate reapplies colours when the light/dark mode
 * changes, then picks the background according to the page the container reports.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.qk.data.NativeTagsFeedBooks;
import com.bravadex.android.templates.qk.ui.view.StrokeBackgroundDrawable;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.recycler.SpacingItemDecoration;
import attach.ViewAttachRegistry;

import java.util.List;

/**
 * Template side only: supplies the type key and creates one NativeTagsFeedView per view request.
 */
public class NativeTagsFeedTemplate extends BaseTemplate<NativeTagsFeedBooks> {

    @Override
    @NonNull
    public Object getTemplateType() {
        return "NativeTagsFeed";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent is unused; the view is built on the context returned by
        // ViewAttachRegistry.wrapContext.
        return new NativeTagsFeedView(ViewAttachRegistry.wrapContext(inflater.getContext()));
    }

    /**
     * Card view for the template; it inherits listWidget and the content helpers from
     * BookTemplateView and keeps the views it must recolour as fields.
     */
    public static class NativeTagsFeedView extends BookTemplateView {

        /**
         * Scheme from the current data's title bar, or null when there is none; it is set again on
         * every bind, so a value from earlier data is never kept.
         */
        String scheme;
        /**
         * Last applied mode. getThemeMode returns only 2 or 3, so the starting value 1 makes the
         * first onSkinUpdate always reapply the colours.
         */
        private int themeMode = 1;
        /**
         * Kept as fields so onSkinUpdate can recolour them after createContentView has built them.
         */
        private View maskView;
        private View topDivider;
        private View bottomDivider;

        private ConstraintLayout rootLayout;

        Context context;

        public NativeTagsFeedView(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * 标题
         */
        private ConstraintLayout titleBar;
        private ImageWidget backIcon;
        private TextWidget subtitleWidget;
        private TextWidget titleWidget;
        private List<Books> books;


        /**
         * Replaces the background with a StrokeBackgroundDrawable: a 0.5dp stroke, darker under a
         * dark skin and light otherwise, filled with onpage_bg_white. Both the dark check and the
         * fill colour come from the skin context, not the view's own context.
         */
        private void updateBackground() {
            int dimensionPixelOffset = dp2px(0.5f);
            int strokeColor = Color.parseColor(SkinHelper.isDarkSkin(SkinHelper.getSkinContext(getContext())) ? "#222222" : "#EEEEEE");
            int contentColor = SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.onpage_bg_white);
            setBackgroundDrawable(new StrokeBackgroundDrawable(dimensionPixelOffset, strokeColor, contentColor));
        }

        private int getThemeMode() {
            // Dark skin gives 3, any other skin 2; unlike updateBackground this checks
            // getContext() directly rather than the skin context.
            return SkinHelper.isDarkSkin(getContext()) ? 3 : 2;
        }

        private ListWidget.ItemCreator createItemCreator() {
            return new BookCoverItemHolder(this);
        }


        @Override
        public void createContentView(Context context) {

            rootLayout = new ConstraintLayout(context);
            // Root card is 352dp wide with wrapped height; it gets no id, and the children below
            // anchor to it as their parent.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) DimenUtils.dpToPx(context, 352), ViewGroup.LayoutParams.WRAP_CONTENT);
            rootLayout.setLayoutParams(layoutParams);

            titleBar = new ConstraintLayout(context);
            titleBar.setId(R.id.title_bar);
            // A 62dp title bar pinned to the top; its id is the target of the list's topToBottom
            // constraint.
            ConstraintLayout.LayoutParams titleLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DimenUtils.dpToPx(context, 62));
            titleLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            titleLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            titleBar.setLayoutParams(titleLp);
            subtitleWidget = new TextWidget(context);
            // The id is required because the title is constrained topToBottom to the subtitle.
            subtitleWidget.setId(R.id.tv_left_sub_title);
            subtitleWidget.setTextColor(ResourcesCompat.getColor(this.context.getResources(), R.color.Icon_Grey, null));
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topMargin = (int) DimenUtils.dpToPx(context, 14);
            lp.leftMargin = (int) DimenUtils.dpToPx(context, 18);
            subtitleWidget.setLayoutParams(lp);
            subtitleWidget.setAdaptiveTextSize(10f);
            subtitleWidget.setTypeface(Typeface.DEFAULT_BOLD);
            titleBar.addView(subtitleWidget);

            titleWidget = new TextWidget(context);
            titleWidget.setId(R.id.tv_left_title);
            titleWidget.setAdaptiveTextSize(16f);
            titleWidget.setTypeface(Typeface.DEFAULT_BOLD);
            titleWidget.setTextColor(ResourcesCompat.getColor(this.context.getResources(), R.color.Text_Black, null));
            ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Stacks the title 2dp under the subtitle, both 18dp from the left; startToStart is
            // assigned twice with the same value.
            titleParams.topToBottom = subtitleWidget.getId();
            titleParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            titleParams.topMargin = (int) DimenUtils.dpToPx(context, 2);
            titleParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            titleParams.leftMargin = (int) DimenUtils.dpToPx(context, 18);
            titleWidget.setLayoutParams(titleParams);
            titleBar.addView(titleWidget);

            backIcon = new ImageWidget(context);
            ConstraintLayout.LayoutParams iconLp = new ConstraintLayout.LayoutParams((int) DimenUtils.dpToPx(context, 24), (int) DimenUtils.dpToPx(context, 24));
            // A 24dp icon aligned with the title's top and 9dp from the right edge; its drawable
            // is tinted icon_black here and again in onSkinUpdate.
            iconLp.topToTop = titleWidget.getId();
            iconLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            iconLp.rightMargin = (int) DimenUtils.dpToPx(context, 9);
            backIcon.setLayoutParams(iconLp);
            Drawable drawable = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.icon_novel_back, null);
            SkinHelper.tintDrawable(drawable, ResourcesCompat.getColor(this.context.getResources(), R.color.icon_black, null));
            backIcon.setImageDrawable(drawable);
            titleBar.addView(backIcon);

            // The listener is on the whole title bar, not only the icon, and it receives this
            // view.
            titleBar.setOnClickListener(new NativeTagsFeedClickListener(this));


            if (rootLayout != null) {
                rootLayout.addView(titleBar);
            }

            setListItemCreator(this::createItemCreator);
            // Id needed because the mask, and the spacer below, are constrained to the list's top
            // and bottom.
            listWidget.setId(R.id.rv_feed_books);
            listWidget.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            SpacingItemDecoration spacing = new SpacingItemDecoration();
            spacing.setItemSpacing(DensityUtils.dip2px(this.context, 14));
            spacing.setEdgeSpacing(DensityUtils.dip2px(this.context, 18));
            spacing.setRowSpacing(0);
            // 14dp between covers and 18dp at the edges, with no row spacing for a single
            // horizontal row.
            spacing.setIncludeEdges(false, true);
            listWidget.setSpacing(spacing);
            ConstraintLayout.LayoutParams booksLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            booksLp.topToBottom = titleBar.getId();
            booksLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            booksLp.bottomMargin = (int) DimenUtils.dpToPx(context, 19);
            // Caps the list at 8 through setMaxCount.
            listWidget.setMaxCount(8);
            rootLayout.addView(listWidget, booksLp);

            maskView = new View(context);
            // 82dp wide with height 0, which ConstraintLayout treats as match-constraint, so the
            // mask spans exactly from the list's top to its bottom at the right edge. It is added
            // after the list, so it draws over the covers, and its gradient runs right to left
            // from Icon_White.
            ConstraintLayout.LayoutParams maskLp = new ConstraintLayout.LayoutParams((int) DimenUtils.dpToPx(this.context, 82), 0);
            maskLp.topToTop = listWidget.getId();
            maskLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            maskLp.bottomToBottom = listWidget.getId();
            maskView.setLayoutParams(maskLp);
            maskView.setBackgroundDrawable(SkinHelper.createShapedGradient(this.context.getResources().getColor(R.color.Icon_White), 0, 0, 0, GradientDrawable.Orientation.RIGHT_LEFT));
            if (rootLayout != null) {
                rootLayout.addView(maskView);
            }

            if (rootLayout != null) {
                // Two 0.5dp lines inset 18dp on both sides, one pinned to the root's top and one
                // to its bottom, both coloured line_grey4.
                topDivider = new View(context);
                ConstraintLayout.LayoutParams lp2 = new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 0.5f));
                lp2.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                lp2.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                lp2.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                lp2.rightMargin = DensityUtils.dip2px(context, 18);
                lp2.leftMargin = DensityUtils.dip2px(context, 18);
                topDivider.setBackgroundColor(this.context.getResources().getColor(R.color.line_grey4));
                topDivider.setLayoutParams(lp2);
                rootLayout.addView(topDivider);

                bottomDivider = new View(context);
                ConstraintLayout.LayoutParams lp3 = new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 0.5f));
                lp3.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                lp3.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                lp3.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                lp3.leftMargin = DensityUtils.dip2px(context, 18);
                lp3.rightMargin = DensityUtils.dip2px(context, 18);
                bottomDivider.setBackgroundColor(this.context.getResources().getColor(R.color.line_grey4));
                bottomDivider.setLayoutParams(lp3);
                rootLayout.addView(bottomDivider);
            }

            // A 19dp spacer below the list; since the root wraps content, it provides the gap
            // between the covers and the bottom divider.
            View bottomSpace = new View(context);
            ConstraintLayout.LayoutParams bottomSpaceLp = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) DimenUtils.dpToPx(context, 19));
            bottomSpaceLp.topToBottom = listWidget.getId();
            bottomSpaceLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            bottomSpaceLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            bottomSpace.setLayoutParams(bottomSpaceLp);

            rootLayout.addView(bottomSpace);
            setTemplateContentView(rootLayout);
            // Horizontal margins only; the top and bottom stay at zero so the dividers sit at the
            // card's edges.
            setContentMargins(dp2px(12), 0, dp2px(12), 0);
            // Applies the stroked background once at creation; onSkinUpdate may replace it later.
            updateBackground();
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            NativeTagsFeedBooks nativeTagsFeedBooks = (NativeTagsFeedBooks) data;
            // A null or empty book list hides the card and returns before any title, scheme or
            // list binding.
            if (nativeTagsFeedBooks.getBooks() == null || nativeTagsFeedBooks.getBooks().isEmpty()) {

                hideTemplate();
                return;
            }
            // Title and subtitle are checked separately; a missing or empty value leaves that
            // widget's previous text in place.
            if (nativeTagsFeedBooks.getTitleBar() != null && !TextUtils.isEmpty(nativeTagsFeedBooks.getTitleBar().getTitle())) {
                if (titleWidget != null) {
                    titleWidget.setText(nativeTagsFeedBooks.getTitleBar().getTitle());
                }
            }

            if (nativeTagsFeedBooks.getTitleBar() != null && !TextUtils.isEmpty(nativeTagsFeedBooks.getTitleBar().getSubtitle())) {
                if (subtitleWidget != null) {
                    subtitleWidget.setText(nativeTagsFeedBooks.getTitleBar().getSubtitle());
                }
            }
            // Reset to null when absent, so a view that is bound again does not keep the scheme of
            // earlier data.
            if (nativeTagsFeedBooks.getTitleBar() != null && !TextUtils.isEmpty(nativeTagsFeedBooks.getTitleBar().getScheme())) {
                scheme = nativeTagsFeedBooks.getTitleBar().getScheme();
            } else {
                scheme = null;
            }
            // Reference comparison: the same list object passed again, even with changed contents,
            // does not call setData.
            if (listWidget != null && this.books != nativeTagsFeedBooks.getBooks()) {
                listWidget.setData(nativeTagsFeedBooks.getBooks());
                this.books = nativeTagsFeedBooks.getBooks();
            }
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            // Colours are reapplied only when the mode moves between light and dark, or on the
            // first call. Each colour and the icon drawable are resolved again rather than reused.
            int newThemeMode = getThemeMode();
            if (newThemeMode != themeMode) {
                if (titleWidget != null) {
                    titleWidget.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.Text_Black, null));
                }
                if (subtitleWidget != null) {
                    subtitleWidget.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.Icon_Grey, null));
                }
                if (maskView != null) {
                    maskView.setBackgroundDrawable(SkinHelper.createShapedGradient(context.getResources().getColor(R.color.Icon_White), Color.parseColor("#00FFFFFF"), 0, 0, GradientDrawable.Orientation.RIGHT_LEFT));
                }
                if (backIcon != null) {
                    Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_novel_back, null);
                    SkinHelper.tintDrawable(drawable, ResourcesCompat.getColor(context.getResources(), R.color.icon_black, null));
                    backIcon.setImageDrawable(drawable);
                }
                if (topDivider != null) {
                    topDivider.setBackgroundColor(context.getResources().getColor(R.color.line_grey4));
                }
                if (bottomDivider != null) {
                    bottomDivider.setBackgroundColor(context.getResources().getColor(R.color.line_grey4));
                }
            }
            // Stored after the comparison whether or not anything was recoloured, so the next call
            // compares against the current mode.
            themeMode = newThemeMode;

            // On the category subpage the stroked background gives way to a flat colour:
            // onpage_bg_white when ViewAttachRegistry.needBackground is true for this context,
            // otherwise 0, which is fully transparent. Every other page gets the stroked
            // background again, and this runs on every skin update, not only on mode changes.
            if(TextUtils.equals(getContainer().getRepository().getPageFrom(), "page_category_subpage")){
                setBackgroundColor(ViewAttachRegistry.needBackground(getContext()) ? SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.onpage_bg_white) : 0);
            } else {
                updateBackground();
            }
        }
    }

}
