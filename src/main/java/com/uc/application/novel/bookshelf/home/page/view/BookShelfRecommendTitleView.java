/*
 * Title row above the recommended books, with a title, a custom-tag button with a left icon, and a
 * divider. bindData keeps the data, sets the non-empty texts, recolors and reports an exposure.
 * Skin listening follows attach and detach. The button's click listener gets this view and can
 * read the stored data and the dispatcher through the static accessors.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import b60.SkinAware;
import bookshelf.stat.BookShelfStatHelper;
import quark.novel.util.SkinImageUtils;
import quark.novel.util.ThemeDrawables;

/**
 * The only constructor also takes a LifecycleDispatcher, so this view cannot be inflated from XML;
 * the lint warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class BookShelfRecommendTitleView extends ConstraintLayout implements SkinAware {

    // 标题文字
    private TextView titleText;
    // 选择标签按钮文字
    private TextView customText;
    // 分隔线View
    private View dividerView;

    private BookShelfRecommendData recommendData;

    private final LifecycleDispatcher listener;
    public BookShelfRecommendTitleView(Context context, LifecycleDispatcher listener) {
        super(context);
        this.listener = listener;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.novel_bookshelf_recommend_title, this);
        titleText = view.findViewById(R.id.bookshelf_recommend_title);
        customText = view.findViewById(R.id.novel_bookshelf_recommend_custom_txt);
        dividerView = view.findViewById(R.id.bookshelf_recommend_divider);

        customText.setOnClickListener(new RecommendTitleClickListener(this));
    }

    static LifecycleDispatcher getListener(BookShelfRecommendTitleView view) {
        return view.listener;
    }

    static BookShelfRecommendData getRecommendData(BookShelfRecommendTitleView view) {
        return view.recommendData;
    }

    /**
     * Null data is ignored. An empty title or button text leaves the earlier text in place. An
     * exposure is reported on each bind with non-null data.
     */
    public void bindData(BookShelfRecommendData data) {
        if (data == null) {
            return;
        }
        recommendData = data;
        String title = data.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        String customStr = data.getSelectTagButtonText();
        if (!TextUtils.isEmpty(customStr)) {
            customText.setText(customStr);
        }
        onThemeChanged();

        BookShelfStatHelper.reportRecommendExpose();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        onThemeChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onThemeChanged() {
        Context context = getContext();
        Resources resources = SkinImageUtils.getSkinContext(context).getResources();
        titleText.setTextColor(resources.getColor(R.color.CO1));
        customText.setTextColor(resources.getColor(R.color.CO1));
        dividerView.setBackgroundColor(resources.getColor(R.color.CO7));

        Drawable drawable = ThemeDrawables.getThemeDrawable("novel_bookshelf_custom.png");
        drawable.setBounds(0, 0, ThemeDrawables.dpToPx(19.0F), ThemeDrawables.dpToPx(19.0F));
        customText.setCompoundDrawables(drawable, null, null, null);
    }
}
