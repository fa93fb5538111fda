/*
 * Base row with a logo and a line of text. A tap anywhere on the row is routed to onPromptClick,
 * which subclasses override, and the subclasses also fill the two protected views.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.emoji.EmojiTextView;

public class CircleDetailPromptWidget extends ConstraintLayout {

    /**
     * Protected so subclasses can set the image and text directly after binding.
     */
    protected ImageWidget logoView;
    protected EmojiTextView contentView;

    public CircleDetailPromptWidget(Context context) {
        this(context, null);
    }

    public CircleDetailPromptWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qk_novel_circle_detail_prompt_layout, this);
        logoView = findViewById(R.id.circle_detail_prompt_logo);
        contentView = findViewById(R.id.circle_detail_prompt_content);
        // The row's own listener forwards to onPromptClick, so subclasses override that method
        // instead of replacing the listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPromptClick();
            }
        });
    }

    protected void onPromptClick() {
        // nothing to do
    }
}
