/*
 * Shows a card title with a badge row stacked over its top-left corner. The frame holds the title
 * text and a tag row containing a review-status label and an idea tag. bind sets the status and
 * tag visibility, joins the unescaped title and content, and applies the text. When the tag row is
 * visible and measured, the text gets a leading space spanned by a FixedWidthSpan built from the
 * row's measured width. A width change of the tag row re-applies the text, and an optional
 * callback is told after every apply.
 */
package com.talvovex.home.detail.card.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.view.FixedWidthSpan;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.tab.idea.card.ASHomeIdeaTagView;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

/**
 * title的view
 */
public class ASDetailTitleView extends FrameLayout {

    /**
     * Joined and trimmed title plus content, kept without the span prefix; it stays null until
     * bind gets a non-null card.
     */
    private String titleText;
    private TextView titleView;
    private TextView statusView;
    private LinearLayout tagContainer;
    private ASHomeIdeaTagView tagView;
    /**
     * Optional listener called with null after every title apply, letting the owner react to the
     * text change.
     */
    private ValueCallback<Object> uiChangeCallback;

    public ASDetailTitleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ASDetailTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ASDetailTitleView(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ASDetailTitleView(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, ResourceUtil.colorWithAlpha(Color.BLACK, 0.5f));
        // setLineHeight exists only from API 28; older versions get just the 2dp extra spacing
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleView.setLineHeight(DimenUtil.dpToPx(20));
        }
        titleView.setLineSpacing(DimenUtil.dpToPx(2), 1f);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // The span width comes from this row's measured width, which is 0 before the first layout,
        // so a width change re-applies the title; changes to height alone are ignored.
        tagContainer = new LinearLayout(getContext()) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                if (w != oldw) {
                    updateTitle(0);
                }
            }
        };
        // The 4dp right padding counts in the measured width, so it becomes the gap between the
        // badges and the title text.
        tagContainer.setPadding(0, 0, DimenUtil.dpToPx(4), 0);
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        tagContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Added after the title, so the row draws on top of it at the frame's top-left.
        addView(tagContainer, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        statusView = new TextView(getContext());
        statusView.setGravity(Gravity.CENTER);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        statusView.setBackground(ResourceUtil.roundRectDrawable(DimenUtil.dpToPx(4),
                DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4),
                ResourceUtil.colorWithAlpha(Color.BLACK, 0.75f)));
        statusView.setPadding(DimenUtil.dpToPx(5), 0, DimenUtil.dpToPx(5), 0);
        statusView.setMinHeight(DimenUtil.dpToPx(20));
        statusView.setTextColor(Color.WHITE);
        tagContainer.addView(statusView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        tagView = new ASHomeIdeaTagView(getContext());
        tagContainer.addView(tagView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void bind(ASHomeGalbeTixData cardData) {
        if (cardData == null) {
            return;
        }

        // Status "3" shows the under-review label and "1" the rejected label; any other value,
        // null included, hides it.
        if ("3".equals(cardData.getStatus())) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText("审核中");
        } else if ("1".equals(cardData.getStatus())) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText("审核不通过");
        } else {
            statusView.setVisibility(View.GONE);
        }

        // The status label takes priority: while it shows, the tag is hidden without being bound.
        if (statusView.getVisibility() == View.GONE) {
            tagView.bindTag(cardData.getTag());
        } else {
            tagView.setVisibility(GONE);
        }
        // The row is gone only when both children are gone, which makes applyTitleText skip the
        // prefix.
        tagContainer.setVisibility(statusView.getVisibility() == View.VISIBLE ||
                tagView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        //设置标题
        titleText = (ASHomeUtil.unescapeHtml(cardData.getTitle()) + " " +
                ASHomeUtil.unescapeHtml(cardData.getContentText())).trim();
        // On a first bind the tag row may not be measured yet, so plain text is set here and the
        // prefix arrives with the later onSizeChanged apply.
        updateTitle(0);
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);

        // The whole view hides only when both the tag row and the title are gone.
        setVisibility(tagContainer.getVisibility() != View.GONE ||
                titleView.getVisibility() != View.GONE ? View.VISIBLE : View.GONE);
    }

    public boolean hasTitleText() {
        return !TextUtils.isEmpty(titleText);
    }

    protected void updateTitle(long delay) {
        // A positive delay posts the apply to the view's message queue; this class itself only
        // passes 0, which applies at once.
        if (delay > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyTitleText();
                }
            }, delay);
        } else {
            applyTitleText();
        }
    }

    protected void applyTitleText() {
        if (!TextUtils.isEmpty(titleText) && tagContainer.getVisibility() == View.VISIBLE &&
                tagContainer.getMeasuredWidth() > 0) {
            // The single leading space carries the span, so titleText itself stays free of the
            // prefix.
            SpannableString result = new SpannableString(" " + titleText);
            result.setSpan(new FixedWidthSpan(tagContainer.getMeasuredWidth()),
                    0, 1, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(result);
        } else {
            titleView.setText(titleText);
        }

        // Runs on both branches, so the owner is told even when plain text was set.
        if (uiChangeCallback != null) {
            uiChangeCallback.onReceiveValue(null);
        }
    }

    public boolean isTextExceedsOneLine() {
        if (titleView.getVisibility() == View.GONE || TextUtils.isEmpty(titleText)) {
            return false;
        }
        // This measures titleText without the prefix against the title width minus the tag row
        // width; for example, a 300px title, 80px badges and 250px of text give true. Before
        // layout both widths are 0, so any non-empty text returns true.
        float textWidth = titleView.getPaint().measureText(titleText);
        return textWidth > titleView.getWidth() - tagContainer.getWidth();
    }

    /**
     * This limit applies only to the title text view, not to the tag row drawn over it.
     */
    public void setMaxLines(int maxLines) {
        titleView.setMaxLines(maxLines);
    }

    public void setUIChangeCallback(ValueCallback<Object> uiChangeCallback) {
        this.uiChangeCallback = uiChangeCallback;
    }
}
