/*
 * Header row with a collection label, a more button and a history entry, inflated from a fixed
 * layout in the constructor. The more button and the history entry each get their own click
 * listener class, and the more listener is given this view so it can reach the dispatcher through
 * the static accessor. setData writes the label text and then recolors; onThemeChanged null-checks
 * every view, so it can also run alone.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import b60.SkinAware;
import shelfitem.OperateTitleData;
import quark.novel.util.SkinImageUtils;

/**
 * The only constructor also takes a LifecycleDispatcher, so this view cannot be inflated from XML;
 * the lint warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class BookShelfOperateTitleView extends RelativeLayout implements SkinAware {

    /**
     * The number appended after the label in setData.
     */
    public static final int DEFAULT_VALUE = 0;
    private final LifecycleDispatcher listener;

    // 更多按钮
    private TextView moreText;
    // 标题文字
    private TextView totalText;

    private LinearLayout historyLayout;

    private ImageView historyIcon;

    private TextView historyText;

    public BookShelfOperateTitleView(Context context, LifecycleDispatcher listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(getContext()).inflate(R.layout.novel_bookshelf_operation_layout, this);
        totalText = findViewById(R.id.tv_total);
        moreText = findViewById(R.id.tv_more);
        historyLayout = findViewById(R.id.ll_history);
        historyIcon = findViewById(R.id.ll_history_icon);
        historyText = findViewById(R.id.ll_history_text);

        moreText.setOnClickListener(new TitleMenuClickListener(this));
        historyLayout.setOnClickListener(new ShelfEntryClickListener());
    }

    /**
     * Static accessor that lets code in this package read the private dispatcher, such as the
     * listener built with this view.
     */
    static LifecycleDispatcher getListener(BookShelfOperateTitleView view) {
        return view.listener;
    }

    /**
     * Null data skips the text update but still recolors. The number is bolded with
     * SPAN_EXCLUSIVE_INCLUSIVE: with DEFAULT_VALUE 0 the span covers only the last character "0",
     * and text later appended at the end would also be bold.
     */
    public void setData(OperateTitleData data) {
        if (data != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("我的藏书 ");
            int start = spannableStringBuilder.length();
            spannableStringBuilder.append(String.valueOf(DEFAULT_VALUE));
            int end = spannableStringBuilder.length();
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            totalText.setText(spannableStringBuilder);
        }
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        Context context = getContext();

        Resources resources = SkinImageUtils.getSkinContext(context).getResources();
        if (totalText != null) {
            totalText.setTextColor(resources.getColor(R.color.CO1));
        }
        if (moreText != null) {
            moreText.setTextColor(resources.getColor(R.color.CO1));
        }

        if (historyIcon != null) {
            historyIcon.setImageDrawable(ResourceUtil.getDrawable("novel_bookshelf_go_history.png", "default_iconcolor", 480));
        }

        if (historyText != null) {
            historyText.setTextColor(resources.getColor(R.color.CO1));
        }

    }
}
