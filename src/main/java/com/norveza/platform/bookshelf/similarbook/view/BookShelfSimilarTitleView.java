/*
 * Renders a one-line title from a configurable template by splitting it around the BOOK_NAME
 * placeholder into up to three bold, single-line text segments laid out left to right. setData
 * rebuilds the children and measures the prefix and suffix text widths. onMeasure then limits the
 * suffix to the width left after the prefix, and the book name to the width left after both, so a
 * long book name is cut with an ellipsis. Text size and colour are read when each segment is
 * created. applyTheme re-applies only the colour when the skin changes while the view is attached.
 */
package com.norveza.platform.bookshelf.similarbook.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import app.config3.ConfigReader;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

public class BookShelfSimilarTitleView extends LinearLayout implements SkinAware {

    // 前缀
    private TextWidget prefixView;
    // 书籍名称
    private TextWidget bookNameView;
    // 后缀
    private TextWidget suffixView;

    // 前缀 的宽度
    private float prefixWidth;
    // 后缀 的宽度
    private float suffixWidth;

    /**
     * Size in dip, read by createTextWidget; changing it only affects segments created by a later
     * setData.
     */
    private float textSize = 12;
    /**
     * Colour resource id, resolved when a segment is created and again in applyTheme.
     */
    private int textColorRes = R.color.CO9;

    public BookShelfSimilarTitleView(Context context) {
        this(context, null);
    }

    public BookShelfSimilarTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds one segment: single line, end ellipsis, fake-bold paint, and the current textSize and
     * textColorRes.
     */
    private TextWidget createTextWidget() {
        TextWidget textWidget = new TextWidget(getContext());
        textWidget.setSingleLine();
        textWidget.setEllipsize(TextUtils.TruncateAt.END);
        textWidget.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textWidget.setTextColor(getContext().getResources().getColor(textColorRes));
        textWidget.getPaint().setFakeBoldText(true);
        return textWidget;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skin listener is registered only while attached; onDetachedFromWindow removes it.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec size of the row. For example, a width of 300 px, a 20 px prefix and a 60 px suffix
        // cap the suffix at 280 px and the book name at 220 px.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // BOOK_NAME 之后的文本最大值应该是 控件总宽度 - 前缀的宽度
        if (suffixView != null) {
            int maxWidth = (int) (width - prefixWidth);
            // Clamped to 0 when the prefix is wider than the row.
            suffixView.setMaxWidth(Math.max(0, maxWidth));
        }
        // 书籍名称 的最大值应该是 控件总宽度 - 前缀的宽度 - 后缀的宽度
        if (bookNameView != null) {
            int maxWidth = (int) (width - prefixWidth - suffixWidth);
            bookNameView.setMaxWidth(Math.max(0, maxWidth));
        }
    }

    public void setData(String bookName) {
        // Widths are reset so a template without a prefix or suffix does not keep the values
        // measured for the previous title.
        removeAllViews();
        prefixWidth = 0;
        suffixWidth = 0;

        String templateTitle = "\u300aBOOK_NAME\u300b\u7684\u76f8\u4f3c\u4e66";
        // A non-empty config value replaces the built-in template; an empty one leaves the default
        // in place.
        String title = ConfigReader.getString("bookShelfSimilarBookModuleTitle", "\u300aBOOK_NAME\u300b\u7684\u76f8\u4f3c\u4e66");
        if (!TextUtils.isEmpty(title)) {
            templateTitle = title;
        }

        if (TextUtils.isEmpty(templateTitle)) {
            setVisibility(GONE);
            return;
        }

        // Splitting happens only when the template has the placeholder and a book name is given;
        // otherwise the whole template is shown as literal text.
        if (templateTitle.contains("BOOK_NAME") && !TextUtils.isEmpty(bookName)) {
            // 前缀
            String prefixTile = templateTitle.substring(0, templateTitle.indexOf("BOOK_NAME"));
            if (!TextUtils.isEmpty(prefixTile)) {
                prefixView = createTextWidget();
                prefixView.setText(prefixTile);
                // Measured with the segment's own paint, so the configured size and fake bold are
                // included.
                prefixWidth = prefixView.getPaint().measureText(prefixTile);
                addView(prefixView);
            }

            bookNameView = createTextWidget();
            bookNameView.setText(bookName);
            addView(bookNameView);
            // Suffix is everything after the first BOOK_NAME; any later BOOK_NAME stays in the
            // suffix as literal text.
            String suffixText = templateTitle.substring(templateTitle.indexOf("BOOK_NAME") + "BOOK_NAME".length());
            if (!TextUtils.isEmpty(suffixText)) {
                suffixView = createTextWidget();
                suffixView.setText(suffixText);
                suffixWidth = suffixView.getPaint().measureText(suffixText);
                addView(suffixView);
            }
        } else {
            LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            TextWidget textWidget = createTextWidget();
            textWidget.setText(templateTitle);
            addView(textWidget, layoutParams);
        }

        setVisibility(VISIBLE);
    }

    /**
     * Takes a colour resource id and only stores it; existing segments change at the next
     * applyTheme, new ones at the next setData.
     */
    public void setTextColor(int textColorRes) {
        this.textColorRes = textColorRes;
    }

    /**
     * Stored only; already built segments keep their size until setData runs again.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public void applyTheme() {
        // Recolours every TextWidget child with the current textColorRes; other children are
        // skipped.
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                if (childView instanceof TextWidget) {
                    ((TextWidget) childView).setTextColor(getContext().getResources().getColor(textColorRes));
                }
            }
        }
    }
}
