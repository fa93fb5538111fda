/*
 * Builds a vertical card of two fixed-width text rows; setData fills the rows and keeps the raw
 * content, which the tap handler reads to decide whether to send a URL load before it removes the
 * bubble from its parent.
 */
package com.alrivik.feature.study.main.universal.result.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import util.DimenUtil;

/**
 * The bubble shown over a QR code found in a result picture: the code's title and content. A tap
 * opens the content when it is a web address; the bubble then goes away.
 */
public class QRResultToastLayout extends LinearLayout {

    private final UniversalResultViewModel viewModel;
    private final TextView titleView;
    private final TextView textView;
    /**
     * Raw text from the last setData call, kept apart from the shown and possibly ellipsized text;
     * null until setData runs, which onTap treats as empty.
     */
    private String content;

    public QRResultToastLayout(Context context, UniversalResultViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        setOrientation(VERTICAL);
        int padding = DimenUtil.dpToPx(10);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DimenUtil.dpToPx(8));
        setBackground(background);
        setMinimumWidth(DimenUtil.dpToPx(120));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Both rows share one fixed width, so a long title ends in an ellipsis on one line instead
        // of widening the bubble.
        addView(titleView, new LayoutParams(DimenUtil.dpToPx(200), ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#B3FFFFFF"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(DimenUtil.dpToPx(200), ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> onTap());
    }

    /** The code's title (hidden when empty) and content. */
    public void setData(String title, String text) {
        content = text;
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        textView.setText(text);
    }

    public UniversalResultViewModel getViewModel() {
        return viewModel;
    }

    private void onTap() {
        String url = content == null ? "" : content.trim();
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, url);
        }
        // Removed whether or not a URL was sent, so any tap dismisses the bubble; one without a
        // ViewGroup parent stays.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
