/*
 * Stacks two chooser rows vertically, one for posting text with images and one for a book comment.
 * A tap on either becomes a numeric choice passed to a single listener, and the codes it emits, 2
 * and 3, are the ones PublishPostEntry.onChooseType maps to a publish type.
 */
package com.norveza.platform.community.quark.circle.entry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;

public class EntryChooserView extends LinearLayout implements View.OnClickListener {

    private final EntryChooserItemView publishGraphicItem;

    private final EntryChooserItemView commentItem;

    /**
     * Null until setOnEntryChooseListener is called; taps before then are dropped.
     */
    private OnEntryChooseListener listener;


    public EntryChooserView(@NonNull Context context) {
        this(context, null);
    }

    public EntryChooserView(@NonNull Context context,
                            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EntryChooserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        publishGraphicItem = new EntryChooserItemView(context);
        publishGraphicItem.setTitle("发图文");
        publishGraphicItem.setDesc("平凡的瞬间也值得被放大…");
        publishGraphicItem.setIcon(R.drawable.entry_publish_graphics_and_text);

        commentItem = new EntryChooserItemView(context);
        commentItem.setTitle("发点评");
        commentItem.setDesc("读书瞬间思绪，也值得被留下");
        commentItem.setIcon(R.drawable.entry_publish_book_comment);

        publishGraphicItem.setOnClickListener(this);
        commentItem.setOnClickListener(this);

        // Both rows are 66 dp tall and fill the width, and only the second gets an 8 dp top
        // margin, which spaces the pair.
        addView(publishGraphicItem, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 66)));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 66));
        params.topMargin = DensityUtils.dip2px(getContext(), 8);

        addView(commentItem, params);
    }

    @Override
    public void onClick(View v) {
        // A tap goes on only when ClickUtils.isFastClick() returns true; otherwise it is ignored.
        if (!ClickUtils.isFastClick()) {
            return;
        }

        if (listener != null) {
            // Matches by reference against the two row instances, so a tap on the first row
            // reports 2 and a tap on the second reports 3.
            if (publishGraphicItem == v) {
                listener.onChoose(2);
            } else if (commentItem == v) {
                listener.onChoose(3);
            }

        }
    }

    public void setOnEntryChooseListener(OnEntryChooseListener listener) {
        this.listener = listener;
    }

    public interface OnEntryChooseListener {
        void onChoose(int type);
    }
}
