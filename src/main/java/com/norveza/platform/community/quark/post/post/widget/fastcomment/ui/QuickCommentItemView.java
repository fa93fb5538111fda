/*
 * Draws one quick comment chip: emoji-capable text, an optional leading icon, and a stroked
 * rounded background that is recolored on every skin change. The view handles touches itself
 * instead of using the standard click path. It dims while pressed and calls performClick only when
 * the finger lifts near where it went down, so the adapter's click listener fires through that
 * call.
 */
package com.norveza.platform.community.quark.post.post.widget.fastcomment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.post.widget.fastcomment.data.QuickCommentBean;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.emoji.EmojiTextView;

import app.community.comment.QuickCommentPresenter;
import b60.SkinAware;

public class QuickCommentItemView extends LinearLayout implements SkinAware {
    private ImageView iconView;

    private EmojiTextView contentView;
    /**
     * Position of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a
     * drag.
     */
    private float touchDownX;
    private float touchDownY;

    public QuickCommentItemView(Context context, QuickCommentPresenter commentConfig) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.qk_fast_comment_item_view, this);
        contentView = findViewById(R.id.tv_content);
        // Emoji icons are drawn 5dp larger than the text; for example, 42px text at density 3
        // gives 42 + 15 = 57px.
        int exTextSize = (int) (contentView.getTextSize() + 5 * contentView.getPaint().density);
        contentView.setEmojiIconSize(exTextSize);
        iconView = findViewById(R.id.quick_comment_item_icon);
        refreshSkin();
    }

    public void bindComment(QuickCommentBean.QuickComment comment) {
        // A null prompt leaves the view's text and padding unchanged.
        if (comment == null) {
            return;
        }
        contentView.setText(comment.getText());
        int viewPadding = DensityUtils.dip2px(getContext(), 9.0F);
        // With the new logic the icon is hidden and the text gets 9dp on both sides. Otherwise the
        // icon shows and only the left side is padded. At density 3, 9dp is 27px.
        if (CommunityUtils.isQuickCommentNewLogic()) {
            iconView.setVisibility(GONE);
            contentView.setPadding(viewPadding, 0, viewPadding, 0);
        } else {
            iconView.setVisibility(VISIBLE);
            contentView.setPadding(viewPadding, 0, 0, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Refreshing on attach applies any skin change made while the view was detached.
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        refreshSkin();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Removes the skin listener added on attach.
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, including ACTION_MOVE, which is not handled, keeps the
        // gesture coming to this view until ACTION_UP or ACTION_CANCEL. Alpha stays at 0.25 while
        // the finger moves.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                setAlpha(0.25f);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, such as one a scrolling parent takes over, restores alpha
                // without a click.
                setAlpha(1f);
                break;
            case MotionEvent.ACTION_UP:
                float moveX = event.getX();
                float moveY = event.getY();
                ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
                // Example: with a slop of 24px, lifting 10px from the down point counts as a
                // click, while lifting 30px away does not.
                int touchSlop = viewConfiguration.getScaledTouchSlop();
                // Only count as a click when the finger stayed within the touch slop
                if (Math.abs(moveX - touchDownX) < touchSlop && Math.abs(moveY - touchDownY) < touchSlop) {
                    performClick();
                }
                setAlpha(1f);
                break;
        }
        return true;
    }

    @Override
    public void refreshSkin() {

        // Colors are read from resources on each call, so they follow the active skin. CO5, CO7
        // and the 0.5dp and 8dp sizes go into one stroke drawable for the background.
        int iconColor = getContext().getResources().getColor(R.color.CO1);
        iconView.setColorFilter(SkinHelper.createTintColorFilter(iconColor));
        int colorBg1 = getResources().getColor(R.color.CO5);
        int colorStroke = getResources().getColor(R.color.CO7);
        Drawable bgDrawable = DrawableUtils2.createStrokeDrawable(colorBg1,
                DensityUtils.dip2px(getContext(), 0.5f),
                colorStroke,
                DensityUtils.dip2px(getContext(), 8.0F));
        setBackground(bgDrawable);
    }
}
