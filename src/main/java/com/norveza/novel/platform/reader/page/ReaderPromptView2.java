/*
 * Horizontal, centered layout holding one multi-line text view for a page prompt. setPromptInfo
 * copies a PromptInfo's text into it. refreshTextColor re-reads the prompt color from
 * ReaderColors, so the view picks up theme changes whenever either method is called.
 */
package com.norveza.novel.platform.reader.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;

/**
 * 阅读页的提示文本
 */
public class ReaderPromptView2 extends LinearLayout {

    private final TextView tvText;
    private final Context context;

    public ReaderPromptView2(Context context) {
        this(context, null);
    }

    public ReaderPromptView2(Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ReaderPromptView2(Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_reader_prompt, this, true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        this.context = context;

        tvText = (TextView) findViewById(R.id.tv_text);
        // 14sp, multi-line and centered, so long prompts wrap onto new lines instead of being cut
        // off.
        tvText.setTextSize(14f);
        tvText.setSingleLine(false);
        tvText.setGravity(Gravity.CENTER);

        refreshTextColor();
    }

    public void setReaderPresenter(NovelReadPresenter readerPresenter) {
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden prompt takes no layout space.
     */
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void refreshTextColor() {
        tvText.setTextColor(ReaderColors.getPromptTextColor());
    }

    /**
     * A null info or an empty text keeps the previous text, so an older prompt can stay on screen.
     * The color is refreshed whenever the info is non-null.
     */
    public void setPromptInfo(PromptInfo readerPromptInfo) {
        if (readerPromptInfo == null) {
            return;
        }

        String text = readerPromptInfo.getText();
        if (!TextUtils.isEmpty(text)) {
            tvText.setText(text);
        }

        refreshTextColor();
    }
}
