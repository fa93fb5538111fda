/*
 * Builds a book introduction card entirely in code. A cover sits on the left, and to its right
 * ConstraintLayout constraints stack a bold one-line name, a two-line description and a one-line
 * category. bindData fills the views and records the position, click target and source id that the
 * click listener passes to ClickTracker.onBookClick. The views are created with the skin context,
 * which is also used to register for skin changes between attach and detach, so onSkinUpdate can
 * recolour the text.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.res.ResourcesCompat;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bravadex.android.templates.utils.ViewSizeUtils;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import b60.SkinAware;

/**
 * 书籍简介视图：左侧书封，右侧展示书名、简介和分类信息。
 */
public class QuarkBookIntroductionView extends ConstraintLayout implements SkinAware {

    private Context skinContext;
    private BookCoverWidget bookCoverWidget;
    private TextWidget bookNameWidget;
    private TextWidget descWidget;
    private TextWidget categoryWidget;
    private Books book;
    private String sourceId;
    /**
     * Kept across bindData calls that pass null, since only a non-null value replaces it.
     */
    private TemplateContainerData clickCallback;
    /**
     * 数据在列表中的位置
     */
    private int position = -1;

    public QuarkBookIntroductionView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public QuarkBookIntroductionView(@NonNull Context context,
                                     @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuarkBookIntroductionView(@NonNull Context context,
                                     @Nullable AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        skinContext = SkinHelper.getSkinContext(context);
        bookCoverWidget = new BookCoverWidget(skinContext);
        bookCoverWidget.setId(R.id.book_cover);
        // 69 dp is three quarters of the 92 dp card height, the same proportion used for the cover
        // cell width below.
        ViewSizeUtils.setViewSize(bookCoverWidget.getBookCoverView(), (int) DimenUtils.dpToPx(skinContext, 69f));
        // The width is the height in pixels times 3/4 in integer arithmetic. At a density of 3, 92
        // dp is 276 px, so the width becomes 207 px.
        ConstraintLayout.LayoutParams lp = new Constraints.LayoutParams((int) DimenUtils.dpToPx(skinContext, 92f) * 3 / 4, (int) DimenUtils.dpToPx(skinContext, 92f));
        lp.startToStart = LayoutParams.PARENT_ID;
        lp.topToTop = LayoutParams.PARENT_ID;
        bookCoverWidget.setLayoutParams(lp);
        addView(bookCoverWidget);

        bookNameWidget = new TextWidget(skinContext);
        bookNameWidget.setId(R.id.tv_introduction_book_name);
        bookNameWidget.setAdaptiveTextSize(16f);
        bookNameWidget.setTypeface(Typeface.DEFAULT_BOLD);
        bookNameWidget.setMaxLines(1);
        bookNameWidget.setEllipsize(TextUtils.TruncateAt.END);
        // A width of 0 with both start and end constrained makes the name fill the space between
        // the cover and the parent's end.
        lp = new Constraints.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.startToEnd = bookCoverWidget.getId();
        lp.endToEnd = LayoutParams.PARENT_ID;
        lp.topToTop = bookCoverWidget.getId();
        lp.topMargin = (int) DimenUtils.dpToPx(skinContext, 2f);
        lp.leftMargin = (int) DimenUtils.dpToPx(skinContext, 10f);
        bookNameWidget.setLayoutParams(lp);
        addView(bookNameWidget);

        descWidget = new TextWidget(skinContext);
        descWidget.setId(R.id.tv_introduction_book_desc);
        descWidget.setAdaptiveTextSize(12f);
        descWidget.setMaxLines(2);
        descWidget.setEllipsize(TextUtils.TruncateAt.END);
        lp = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The description and category take their start from the name, so they line up with its
        // left edge, 10 dp past the cover.
        lp.topToBottom = bookNameWidget.getId();
        lp.endToEnd = LayoutParams.PARENT_ID;
        lp.startToStart = bookNameWidget.getId();
        lp.topMargin = (int) DimenUtils.dpToPx(skinContext, 5f);
        descWidget.setLayoutParams(lp);
        addView(descWidget);

        categoryWidget = new TextWidget(skinContext);
        categoryWidget.setId(R.id.tv_introduction_category);
        categoryWidget.setAdaptiveTextSize(11f);
        categoryWidget.setMaxLines(1);
        categoryWidget.setEllipsize(TextUtils.TruncateAt.END);
        lp = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.startToStart = bookNameWidget.getId();
        lp.endToEnd = LayoutParams.PARENT_ID;
        lp.topToBottom = descWidget.getId();
        lp.topMargin = (int) DimenUtils.dpToPx(skinContext, 11f);
        categoryWidget.setLayoutParams(lp);
        addView(categoryWidget);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    // A click reaches the tracker only after bindData has supplied a book, a
                    // callback and a non-negative position, because position stays -1 until then.
                    if (clickCallback != null && book != null && position != -1) {
                        ClickTracker.onBookClick(clickCallback, sourceId, book, position);
                    }
                }
            }
        });
        // onSkinUpdate runs after all the text widgets exist, since it colours them.
        onSkinUpdate();

        // The card sizes itself to 316 by 92 dp, and these values use the plain context rather
        // than the skin context.
        setLayoutParams(new ConstraintLayout.LayoutParams((int) DimenUtils.dpToPx(context, 316f), (int) DimenUtils.dpToPx(context, 92f)));
    }

    public void bindData(Books book, int position, TemplateContainerData clickCallback, String sourceId) {
        // A null book returns before any field changes, so the position, callback and source id
        // from the previous bind are kept.
        if (book == null) {
            return;
        }
        this.book = book;
        if (bookNameWidget != null) {
            bookNameWidget.setText(book.getBookName());
        }

        if (descWidget != null) {
            descWidget.setText(book.getDesc());
        }
        if (categoryWidget != null) {
            categoryWidget.setText(book.getDisplayInfo());
        }
        if (bookCoverWidget != null) {
            bookCoverWidget.setData(book);
        }
        //position、clickCallback可能重新设置
        if (position >= 0) {
            this.position = position;
        }

        if (clickCallback != null) {
            this.clickCallback = clickCallback;
        }

        // Unlike position and callback, sourceId is always replaced, even with null.
        this.sourceId = sourceId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Register and unregister use the same skinContext, so each attach is balanced by its
        // detach.
        SkinHelper.registerSkinListener(skinContext, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(skinContext, this);
    }

    @Override
    public void onSkinUpdate() {
        if (categoryWidget != null) {
            descWidget.setTextColor(skinContext.getResources().getColor(R.color.Text_Grey2));
        }

        if (bookNameWidget != null) {
            // Each text colour is read from the skin context's resources, so running this after a
            // skin switch recolours the text.
            bookNameWidget.setTextColor(ResourcesCompat.getColor(skinContext.getResources(), R.color.Text_Black, null));
        }

        if (categoryWidget != null) {
            categoryWidget.setTextColor(skinContext.getResources().getColor(R.color.Text_Grey1));
        }
    }
}
