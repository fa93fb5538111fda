/*
 * Builds a horizontal recommendation title bar: an optional square icon followed by a one-line
 * bold title that ellipsizes at the end. Every constructor creates both child views through
 * initViews, which ends by calling refreshView with no data, so a fresh view already shows the
 * default title with the icon hidden. setTitleBarData stores the caller's object and reruns
 * refreshView, which derives icon visibility, night-mode tint, title text and title colour from
 * it, and may write the default title back into that object.
 */
package com.norveza.platform.reader.business.recommend.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

import recommend.books.RecommendBooksLog;

public class RecommendBookTitleView extends LinearLayout {

    /**
     * Stays null until setTitleBarData or the first refreshView, which substitutes an empty
     * TitleBarData; passing null later resets the bar to its defaults.
     */
    private ChapterEndBookRecommend.TitleBarData titleBarData;
    private TextView titleView;
    private ImageWidget titleImageView;

    public RecommendBookTitleView(Context context) {
        super(context);
        initViews();
    }

    public RecommendBookTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecommendBookTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        titleView = new TextWidget(getContext());
        Context context = getContext();
        // 没有 Context 时使用不依赖 Context 的尺寸获取方式
        float titleTextSize = context == null ? AndroidUtils.getDimension(R.dimen.dp_16)
                : context.getResources().getDimension(R.dimen.dp_16);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        titleImageView = new ImageWidget(getContext());
        int size = (int) (context == null ? AndroidUtils.getDimension(R.dimen.dp_20)
                : context.getResources().getDimension(R.dimen.dp_20));
        // Square icon of dp_20 per side with a dp_4 right margin separating it from the title; it
        // is added before the title, so it sits on the left.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(size, size);
        lp.rightMargin = (int) (context == null ? AndroidUtils.getDimension(R.dimen.dp_4)
                : context.getResources().getDimension(R.dimen.dp_4));
        titleImageView.setLayoutParams(lp);
        titleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(titleImageView);
        addView(titleView);
        refreshView();
    }

    public void refreshView() {
        if (titleBarData == null) {
            titleBarData = new ChapterEndBookRecommend.TitleBarData();
        }

        // GONE rather than INVISIBLE, so a missing image leaves no gap and the title starts at the
        // left edge.
        if (TextUtils.isEmpty(titleBarData.titleImage)) {
            titleImageView.setVisibility(GONE);
        } else {
            titleImageView.setVisibility(VISIBLE);
            titleImageView.setNeedMask(false);
            // The filter is cleared explicitly in day mode so a view tinted while in night mode
            // loses the tint on its next refresh.
            if (SkinHelper.isNightMode(getContext())) {
                titleImageView.setColorFilter(SkinHelper.createColorFilter());
            } else {
                titleImageView.setColorFilter(null);
            }
            titleImageView.setImageUrl(titleBarData.titleImage);
        }

        // Only null falls back to the default string; an empty title is shown as empty. The
        // default is stored back into the data object, so later refreshes of the same object keep
        // it.
        if (titleBarData.title == null) {
            titleBarData.title = getContext().getString(R.string.recommend_book_title_default);
        }
        titleView.setVisibility(VISIBLE);
        titleView.setText(titleBarData.title);

        Integer titleColor = null;
        // A custom colour is tried only when titleTheme is non-empty, and in night mode
        // titleNightTheme is the value parsed. Color.parseColor accepts forms such as "#FF3300";
        // anything it rejects is logged and leaves titleColor null, so the resource defaults below
        // apply.
        if (!TextUtils.isEmpty(titleBarData.titleTheme)) {
            try {
                if (SkinHelper.isNightMode(getContext())) {
                    titleColor = Color.parseColor(titleBarData.titleNightTheme);
                } else {
                    titleColor = Color.parseColor(titleBarData.titleTheme);
                }
            } catch (Exception e) {
                RecommendBooksLog.logError("RecommendBookTitleView", "parse title theme error", e);
            }
        }
        if (titleColor == null) {
            if (SkinHelper.isNightMode(getContext())) {
                titleColor = getContext().getResources().getColor(R.color.recommend_book_title_bar_default_dark);
            } else {
                titleColor = getContext().getResources().getColor(R.color.recommend_book_title_bar_default);
            }
        }
        titleView.setTextColor(titleColor);
    }

    public void setTitleBarData(ChapterEndBookRecommend.TitleBarData titleBarData) {
        this.titleBarData = titleBarData;
        refreshView();
    }

    /**
     * Size is in pixels and replaces the dp_16 set in initViews; refreshView never touches text
     * size, so it survives later data updates.
     */
    public void setTitleTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
