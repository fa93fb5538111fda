/*
 * Registers a template under the type key "UserPreference" and builds its view: a fixed-width card
 * with a title bar, a category strip and a horizontal book list. The template creates a
 * NativeReadingDnaView on a context passed through ViewAttachRegistry.wrapContext. The view's
 * createContentView builds the whole hierarchy in code, and setTemplateData then fills it from a
 * UserPreferenceBooks object. Each child gets an id before a later sibling anchors to it, so the
 * title bar, category group and list are created in that order. Binding hides the card when there
 * are no books, and it resets the list only when a different list instance arrives.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.qk.data.UserPreferenceBooks;
import com.bravadex.android.templates.qk.ui.view.DnaCategoryViewGroup;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.recycler.SpacingItemDecoration;
import attach.ViewAttachRegistry;

import java.util.List;

/**
 * <p>
 * 书籍列表模板
 * </p>
 */
public class NativeReadingDnaTemplate extends BaseTemplate<TemplateContainerData<UserPreferenceBooks>> {


    /**
     * Returns the fixed string that identifies this template type.
     */
    @Override
    @NonNull
    public Object getTemplateType() {
        return "UserPreference" ;
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Builds the view on the context returned by ViewAttachRegistry.wrapContext instead of the
        // inflater's own context; the parent argument is not used.
        return new NativeReadingDnaView(ViewAttachRegistry.wrapContext(inflater.getContext()));
    }

    /**
     * Card view for the template, built entirely in code; it inherits listWidget and the content
     * helpers from BookTemplateView.
     */
    public static class NativeReadingDnaView extends BookTemplateView {

        private ConstraintLayout rootLayout;
        private ConstraintLayout titleBar;
        private TextWidget titleWidget;
        private TextWidget rightTitleWidget;
        private DnaCategoryViewGroup categoryGroup;
        /**
         * Last list instance handed to the list widget; setTemplateData compares against it by
         * reference to skip rebinding the same list.
         */
        private List<Books> books;
        
        /**
         * Context given to the constructor; createContentView uses both this field and its own
         * parameter when creating children.
         */
        Context context;



        public NativeReadingDnaView(Context context) {
            super(context);
            this.context = context;
            // Enabled in the constructor, so it is already on before any data is bound.
            setExposeItemEnabled(true);
        }

        private ListWidget.ItemCreator createItemCreator() {
            return new BookCoverItemHolder(this);
        }

        @Override
        public void createContentView(Context context) {
            // Root card is 352dp wide and wraps its children in height, but never goes below
            // 288dp, so a short list still yields the full card height.
            rootLayout = new ConstraintLayout(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) DimenUtils.dpToPx(context, 352), ViewGroup.LayoutParams.WRAP_CONTENT);
            rootLayout.setLayoutParams(layoutParams);
            rootLayout.setMinHeight((int) DimenUtils.dpToPx(context, 288));

            // title bar
            titleBar = new ConstraintLayout(this.context);
            // The id is the target of the category group's topToBottom constraint further down;
            // without it that constraint has nothing to anchor to.
            titleBar.setId(R.id.title_bar);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) DimenUtils.dpToPx(this.context, 64));
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            titleBar.setLayoutParams(lp);

            // title widget
            titleWidget = new TextWidget(context);
            titleWidget.setAdaptiveTextSize(18f);
            titleWidget.setTypeface(Typeface.DEFAULT_BOLD);
            // Passes the same text_black colour for both arguments, so the title keeps one colour
            // whichever of them applies.
            titleWidget.setTextColors(ColorStateList.valueOf(ResourcesCompat.getColor(context.getResources(), R.color.text_black, null)), ColorStateList.valueOf(ResourcesCompat.getColor(context.getResources(), R.color.text_black, null)));
            ConstraintLayout.LayoutParams titleLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLp.leftMargin = DensityUtils.dip2px(context, 18);
            titleLp.topMargin = (int) DimenUtils.dpToPx(context, 20);
            titleLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            titleLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            titleBar.addView(titleWidget, titleLp);

            // right title widget
            rightTitleWidget = new TextWidget(context);
            // Id needed because the dot below is constrained to this widget's start, top and
            // bottom.
            rightTitleWidget.setId(R.id.tv_right_title);
            rightTitleWidget.setAdaptiveTextSize(10f);
            rightTitleWidget.setTextColor(Color.parseColor("#99687AA9"));
            ConstraintLayout.LayoutParams rightTitleLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightTitleLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            rightTitleLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            rightTitleLp.setMargins(0, (int) DimenUtils.dpToPx(context, 26), DensityUtils.dip2px(this.context, 18), 0);
            titleBar.addView(rightTitleWidget, rightTitleLp);

            // small dot in front of the right title
            View divider = new View(this.context);
            // A 4dp oval placed 3dp before the right title and centred on it vertically by
            // constraining both its top and bottom to the title's edges.
            divider.setBackgroundDrawable(SkinHelper.createOvalShapeDrawable(Color.parseColor("#805B74B1")));
            ConstraintLayout.LayoutParams dividerLp = new ConstraintLayout.LayoutParams((int) DimenUtils.dpToPx(this.context, 4), (int) DimenUtils.dpToPx(this.context, 4));
            dividerLp.endToStart = rightTitleWidget.getId();
            dividerLp.topToTop = rightTitleWidget.getId();
            dividerLp.bottomToBottom = rightTitleWidget.getId();
            dividerLp.rightMargin = DensityUtils.dip2px(this.context, 3);
            titleBar.addView(divider, dividerLp);
            rootLayout.addView(titleBar);

            // category group
            categoryGroup = new DnaCategoryViewGroup(context);
            categoryGroup.setId(R.id.category_view_group);
            // Width comes from the screen, not from the 352dp card: screen width minus 60dp, e.g.
            // a 1080px screen at density 3 gives about 1080 - 180 = 900px.
            int width = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(context, 60);
            Constraints.LayoutParams lpGroup = new Constraints.LayoutParams(width, (int) DimenUtils.dpToPx(context, 50));
            lpGroup.topToBottom = titleBar.getId();
            lpGroup.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lpGroup.leftMargin = DensityUtils.dip2px(context, 18);
            categoryGroup.setLayoutParams(lpGroup);
            rootLayout.addView(categoryGroup);

            // books list
            setListItemCreator(this::createItemCreator);
            listWidget.setId(R.id.rv_books);
            listWidget.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            SpacingItemDecoration spacing = new SpacingItemDecoration();
            // 14dp between covers and 18dp at the edges; row spacing is zero because the list is a
            // single horizontal row.
            spacing.setItemSpacing(DensityUtils.dip2px(this.context, 14));
            spacing.setEdgeSpacing(DensityUtils.dip2px(this.context, 18));
            spacing.setRowSpacing(0);
            spacing.setIncludeEdges(false, true);
            listWidget.setSpacing(spacing);
            Constraints.LayoutParams booksLp = new Constraints.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            booksLp.topToBottom = categoryGroup.getId();
            booksLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            booksLp.topMargin = (int) DimenUtils.dpToPx(this.context, 20);
            // Caps the list at 8 through setMaxCount, whatever the number of books supplied.
            listWidget.setMaxCount(8);
            rootLayout.addView(listWidget, booksLp);

            // bottom space
            View bottomSpace = new View(this.context);
            // Empty 20.72dp spacer under the list; since the root wraps content, this view
            // supplies the bottom gap of the card.
            ConstraintLayout.LayoutParams bottomSpaceLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DimenUtils.dpToPx(this.context, 20.72f));
            bottomSpaceLp.topToBottom = listWidget.getId();
            bottomSpaceLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            rootLayout.addView(bottomSpace, bottomSpaceLp);

            setTemplateContentView(rootLayout);
            // Margins of 12dp on left, top and right; the bottom stays at zero because the spacer
            // already pads that side.
            setContentMargins(dp2px(12), dp2px(12), dp2px(12), 0);
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            // The cast runs before the null check, so the check below only catches a null
            // reference; data of another type throws ClassCastException here.
            UserPreferenceBooks userPreferenceBooks = (UserPreferenceBooks) data;
            // Null data, a null book list or an empty one hides the whole card and skips all
            // further binding.
            if (userPreferenceBooks == null || userPreferenceBooks.getBooks() == null || userPreferenceBooks.getBooks().isEmpty()) {
                hideTemplate();
                return;
            }

            // title
            if (userPreferenceBooks.getTitleBar() != null && !TextUtils.isEmpty(userPreferenceBooks.getTitleBar().getTitle())) {
                if (titleWidget != null) {
                    titleWidget.setText(userPreferenceBooks.getTitleBar().getTitle());
                }
                if (rightTitleWidget != null && !TextUtils.isEmpty(userPreferenceBooks.getTitleBar().getRightText())) {
                    rightTitleWidget.setText(userPreferenceBooks.getTitleBar().getRightText());
                }
            }

            // books
            if (listWidget != null && this.books != userPreferenceBooks.getBooks()) {
                listWidget.setData(userPreferenceBooks.getBooks());
                this.books = userPreferenceBooks.getBooks();
            }

            // preference bar
            if (categoryGroup != null && userPreferenceBooks.getPreferenceBar() != null) {
                // The category group also receives the container data from the base view; with no
                // preference bar it is left as it was.
                categoryGroup.bindPreferenceBar(userPreferenceBooks.getPreferenceBar(), getContainerData());
            }
        }
    }
}
