/*
 * Shows a single book as a horizontal feed card with cover, name, score, description, state info
 * and corner tag. QuarkBookshopFeedTemplate creates a BookshopFeedView on a context wrapped by
 * ViewAttachRegistry. That view hosts one FeedWidget and passes it the book from each
 * QuarkFeedBookData. The same stored book drives click handling and exposure reports, both at
 * index 0. When the repository's page-from value is "page_category_subpage", spacing and
 * background switch to a plain style instead of the bordered card.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.template.core.ThemeDataView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.qk.data.QuarkFeedBookData;
import com.bravadex.android.templates.qk.ui.view.BorderDrawable;
import com.bravadex.android.templates.ui.BookCornerTagView;
import com.bravadex.android.templates.ui.BookCoverView;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bravadex.android.templates.utils.ViewSizeUtils;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import b60.SkinAware;
import attach.ViewAttachRegistry;

/**
 * 书城小说Feed流小书模版
 */
public class QuarkBookshopFeedTemplate extends BaseTemplate<TemplateContainerData<QuarkFeedBookData>> {

    /**
     * createContentView must have built feedWidget before setTemplateData runs, since
     * setTemplateData calls it without a null check.
     */
    public static class BookshopFeedView extends BookTemplateView {

        private FeedWidget feedWidget;
        /**
         * Last bound book. It becomes null after data without a book, and then clicks and exposure
         * do nothing.
         */
        private Books books;

        public BookshopFeedView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // Both branches give dp2px(12) on each horizontal side, as padding on the subpage and
            // as margin everywhere else.
            if (TextUtils.equals(getContainer().getRepository().getPageFrom(), "page_category_subpage")) {
                // 分类二级页使用不同的边距
                setContentMargin(0, 0, 0, 0);
                setContentPadding(dp2px(12), 0, dp2px(12), 0);
            } else {
                setContentMargin(dp2px(12), 0, dp2px(12), 0);
            }
            feedWidget = new FeedWidget(context);
            addContentView(ViewGroup.LayoutParams.MATCH_PARENT, feedWidget, 18, 13, 18, 13);
            // The whole template view is the click target, not the inner widget; clicks before any
            // book is bound are ignored.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(books != null){
                        onBookClick(books, 0);
                    }
                }
            });
        }

        @Override
        public void onExposed(int position) {
            super.onExposed(position);
            // Exposure is reported only once container data, the widget and a book all exist.
            if (getContainerData() != null && feedWidget != null && books != null) {
                onBookExposed(books, 0);
            }
        }

        @Override
        public void setTemplateData(@NonNull Object item, int position) {
            books = ((QuarkFeedBookData) item).getBook();
            // A missing book hides the whole template and leaves the widget's earlier content
            // untouched.
            if(books == null){
                hideTemplate();
            } else {
                feedWidget.setData(books);
            }
        }

        @Override
        public void applyTheme() {
            super.applyTheme();
            if (TextUtils.equals(getContainer().getRepository().getPageFrom(), "page_category_subpage")) {
                // 分类二级页不使用描边背景
                int bgColor = ViewAttachRegistry.isSkinEnabled(getContext()) ? SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.onpage_bg_white) : 0;
                setBackgroundColor(bgColor);
            }else{
                // Elsewhere a BorderDrawable is built from dp2px(0.5f), a stroke color chosen by
                // night mode on the skin context, and the skin's onpage_bg_white color.
                int strokeColor = Color.parseColor(SkinHelper.isNightMode(SkinHelper.getSkinContext(getContext()))? "#222222":"#EEEEEE");
                setBackgroundDrawable(
                        new BorderDrawable(dp2px(0.5f), strokeColor, SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.onpage_bg_white)));
            }
        }

        /**
         * Implements ThemeDataView and SkinAware, and is registered with ViewAttachRegistry only
         * between attach and detach.
         */
        public static class FeedWidget extends LinearLayout implements ThemeDataView<Books>, SkinAware {

            private TextWidget descView;
            private TextWidget stateInfoView;
            private LinearLayout scoreLayout;
            private BookCoverView coverView;
            private RelativeLayout titleNameContainer;
            private TextWidget bookNameView;
            private TextWidget scoreView;
            private TextWidget scoreUnitView;
            private BookCornerTagView cornerTagView;

            /**
             * All three constructors route through initViews, so every creation path inflates and
             * configures the same children.
             */
            public FeedWidget(Context context) {
                super(context);
                initViews(context);
            }

            public FeedWidget(Context context, @Nullable AttributeSet attrs) {
                super(context, attrs);
                initViews(context);
            }

            public FeedWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                initViews(context);
            }

            private void initViews(Context context) {
                // inflate with a non-null root attaches the layout's views to this widget, which
                // lets the findViewById calls below find the children; each returns null if the
                // layout lacks that id.
                setOrientation(HORIZONTAL);
                // 布局
                LayoutInflater.from(context).inflate(R.layout.view_template_feed_book_item, this);
                // 封面
                coverView = findViewById(R.id.tpl_imageview);
                // 书名容器
                titleNameContainer = findViewById(R.id.rl_name_container);
                // 书名
                bookNameView = findViewById(R.id.tpl_book_name);
                // 评分
                scoreView = findViewById(R.id.tpl_score);
                // 评分单位
                scoreUnitView = findViewById(R.id.tpl_score_unit);
                // 评分容器
                scoreLayout =  findViewById(R.id.tpl_score_layout);
                // 描述
                descView = findViewById(R.id.tpl_book_desc);
                // 状态信息
                stateInfoView = findViewById(R.id.tpl_book_state_info);
                // 角标
                cornerTagView = findViewById(R.id.book_tag);

                // setPosition repeats this resize with the same 66.
                ViewSizeUtils.resizeCover(coverView, 66);
                // LayoutParams here resolves to LinearLayout.LayoutParams, inherited by this
                // class, giving the name container a wrap-content width and the height
                // DimenUtils.dpToPx yields for 20.
                titleNameContainer.setLayoutParams(
                        new LayoutParams(LayoutParams.WRAP_CONTENT, (int) DimenUtils.dpToPx(context, 20)));
                bookNameView.setAdaptiveTextSize(16f);
                scoreView.setAdaptiveTextSize(16f);
                scoreUnitView.setAdaptiveTextSize(10f);

                descView.setAdaptiveTextSize(13f);
                stateInfoView.setAdaptiveTextSize(12f);

                cornerTagView.setTagSize(24, 54, 14, 9, 4);
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                // Registration here is paired with unregistration in onDetachedFromWindow, done
                // before super, so the registry holds this view only while it is attached.
                ViewAttachRegistry.register(getContext(), this);
            }

            @Override
            protected void onDetachedFromWindow() {
                ViewAttachRegistry.unregister(getContext(), this);
                super.onDetachedFromWindow();
            }

            @Override
            public void onThemeChanged() {

            }

            @Override
            public void updateThemeColors() {
                bookNameView.setTextColor(getResources().getColor(R.color.CO1));
                scoreView.setTextColor(getResources().getColor(R.color.CO12));
                scoreUnitView.setTextColor(getResources().getColor(R.color.CO12));
                descView.setTextColor(getResources().getColor(R.color.CO3));
                stateInfoView.setTextColor(getResources().getColor(R.color.CO3));
            }

            @Override
            public void setPosition(int position) {
                // The position is ignored; only the cover resize from initViews is applied again.
                ViewSizeUtils.resizeCover(coverView, 66);
            }

            @Override
            public void setData(@NonNull Books book) {
                // imgUrl wins when it is non-empty; otherwise coverUrl is used, even if that is
                // empty too.
                coverView.setData(!TextUtils.isEmpty(book.getImgUrl()) ? book.getImgUrl() : book.getCoverUrl());
                bookNameView.setText(book.getBookName());
                // An empty score hides the whole score container, unit included, instead of
                // showing a blank value.
                if (TextUtils.isEmpty(book.getScore())) {
                    scoreLayout.setVisibility(View.GONE);
                } else {
                    scoreLayout.setVisibility(View.VISIBLE);
                    scoreView.setText(book.getScore());
                }
                descView.setText(book.getDesc());
                // Display info goes to the state line, and is the same field that
                // CategoryBookHolder highlights.
                stateInfoView.setText(book.getDisplayInfo());
                cornerTagView.setCornerTag(book.getCornerTag());
            }
        }
    }

    @Override
    @NonNull
    public Object getTemplateType() {
        return "FeedBook";
    }

    /**
     * The view is built on the ViewAttachRegistry-wrapped context of the inflater, and the parent
     * viewGroup is not used.
     */
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new BookshopFeedView(ViewAttachRegistry.wrapContext(layoutInflater.getContext()));
    }
}
