/*
 * Runnable that fills a circle's empty-topic view with a two-line hint: the first line in colour
 * CO1 at 14dp, the second in colour CO3. Each time it runs it takes the context from the
 * provider's window, and the given view must be a TextView for the final cast.
 */
package com.uc.application.novel.community;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;

/**
 * 设置圈子话题空布局的提示文案
 */
public final class EmptyTopicHintTask implements Runnable {
    public final CircleTopicPageWindow.CircleEmptyViewProvider emptyViewProvider;

    public final View emptyView;

    public EmptyTopicHintTask(CircleTopicPageWindow.CircleEmptyViewProvider circleEmptyViewProvider, View view) {
        this.emptyViewProvider = circleEmptyViewProvider;
        this.emptyView = view;
    }

    @Override
    public final void run() {
        String operateTip = "没有话题，圈子怎么热闹得起来嘛～";
        CircleTopicPageWindow circleTopicPageWindow = emptyViewProvider.window;
        Context context = circleTopicPageWindow.getContext();
        String emptyHint = "你还没有创建圈子话题哦";
        SpannableStringBuilder sbuilder = new SpannableStringBuilder();
        sbuilder.append(emptyHint);
        sbuilder.append('\n');
        // operateScope is the end of the first line, newline included; with the text above it is
        // 11 + 1 = 12.
        int operateScope = sbuilder.length();
        sbuilder.append(operateTip);
        // hintScope is the full length, 12 + 16 = 28, so the CO3 span covers 12 to 28.
        int hintScope = sbuilder.length();
        // Flag 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE; the first two spans cover 0 to
        // operateScope, so the newline takes the first line's colour and size.
        sbuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CO1)), 0, operateScope, 34);
        sbuilder.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 14f)), 0, operateScope, 34);
        sbuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CO3)), operateScope, hintScope, 34);
        ((TextView)emptyView).setText(sbuilder);
    }
}
