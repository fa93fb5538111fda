/*
 * Shows note text in a bubble with a small arrow pointing at a target rectangle, with the text
 * either above the arrow or below it. showTip picks one of the two frames, fills and rewinds its
 * text, then positionTip shifts the arrow sideways under the target and sets the frame margins for
 * the chosen location. After layout a one-time pre-draw check centers single-line text and aligns
 * longer text to the top left. setDayNight swaps backgrounds and arrow images while keeping the
 * text padding.
 */
package com.norveza.novel.platform.reader.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;

public class PopupView extends FrameLayout {

    private LinearLayout popupLayout;
    /**
     * Frame shown when the note sits above the arrow; downFrame is its counterpart below.
     */
    private LinearLayout upwardFrame;
    private RelativeLayout downFrame;
    /**
     * 笔记内容展示
     */
    public TextView upwardText;
    private TextView downText;
    private ImageView downTip;
    private ImageView upwardTip;
    /**
     * Arrow width and frame side margin in pixels, read once from dimension resources.
     */
    private int tipWidth;
    private int frameMargin;

    public PopupView(Context context) {
        super(context);
        initViews();
    }

    public PopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this view; the movement method lets long notes scroll inside their text
        // views.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_view, this, true);
        popupLayout = view.findViewById(R.id.popup_layout);
        upwardFrame = view.findViewById(R.id.popup_frame_upward_content);
        downFrame = view.findViewById(R.id.popup_frame_down_content);
        upwardText = view.findViewById(R.id.popup_upward_text);
        upwardText.setMovementMethod(ScrollingMovementMethod.getInstance());
        downText = view.findViewById(R.id.popup_down_text);
        downText.setMovementMethod(ScrollingMovementMethod.getInstance());
        downTip = view.findViewById(R.id.popup_down_tip);
        upwardTip = view.findViewById(R.id.popup_upward_tip);

        tipWidth = getContext().getResources().getDimensionPixelSize(R.dimen.read_page_notes_tip_width);
        frameMargin = getContext().getResources().getDimensionPixelSize(R.dimen.read_page_notes_frame_margin_left_or_right);
    }

    /**
     * offset is the location passed to showTip: 0 centers the arrow over the target minus one
     * frame margin, 1 leaves out that margin, and 2 subtracts it twice; 1 and 2 also give the
     * frame a negative side margin of one frameMargin. f2tGap starts as half of tip width minus
     * target width, e.g. tip 40 and target 100 give -30, so the default arrow margin is left + 30
     * - frameMargin.
     */
    private void positionTip(ImageView tip, Rect frame, boolean reverse, int offset) {
        int f2tGap = (tipWidth - (frame.right - frame.left)) / 2;
        int margin = 0;
        switch (offset) {
            case 1:
                margin = frame.left - f2tGap;
                f2tGap = -frameMargin;
                break;
            case 2:
                margin = frame.left - f2tGap - frameMargin - frameMargin;
                f2tGap = -frameMargin;
                break;
            default:
                margin = frame.left - f2tGap - frameMargin;
                f2tGap = 0;
                break;
        }

        // downTip is placed with LinearLayout params and upwardTip with RelativeLayout params,
        // matching the parents they sit in.
        if (reverse) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tip.getLayoutParams();
            params.setMargins(margin, 0, 0, 0);
            tip.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tip.getLayoutParams();
            params.setMargins(margin, 0, 0, 0);
            tip.setLayoutParams(params);
        }

        // Content below the arrow also gets a top margin of frameMargin to separate it from the
        // arrow.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) upwardFrame.getLayoutParams();
        if (offset != 0) {
            if (reverse) {
                params.setMargins(f2tGap, 0, f2tGap, 0);
                upwardFrame.setLayoutParams(params);
            } else {
                params.setMargins(f2tGap, frameMargin, f2tGap, 0);
                downFrame.setLayoutParams(params);
            }
        } else {
            if (reverse) {
                params.setMargins(0, 0, 0, 0);
                upwardFrame.setLayoutParams(params);
            } else {
                params.setMargins(0, frameMargin, 0, 0);
                downFrame.setLayoutParams(params);
            }
        }

        // Line counts are known only after layout, so gravity is set just before the next draw.
        // The listener removes itself first so it runs once, and returning false cancels that draw
        // so the new gravity shows on the next one.
        tip.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tip.getViewTreeObserver().removeOnPreDrawListener(this);
                int lineCount = reverse ? upwardText.getLineCount() : downText.getLineCount();
                if (lineCount > 1) {
                    upwardText.setGravity(Gravity.LEFT | Gravity.TOP);
                    downText.setGravity(Gravity.LEFT | Gravity.TOP);
                } else {
                    upwardText.setGravity(Gravity.CENTER);
                    downText.setGravity(Gravity.CENTER);
                }

                return false;
            }
        });
    }

    /**
     * @param reverse  笔记内容是否展示在图标的上方
     * @param content  笔记内容
     * @param frame    目标区域的矩形
     * @param location 展示位置
     */
    public void showTip(boolean reverse, String content, Rect frame, int location) {
        // Empty content, a null rectangle or an empty one makes this a no-op, leaving the previous
        // state on screen.
        boolean isValid = !TextUtils.isEmpty(content) && frame != null && !frame.isEmpty();
        if (!isValid) {
            return;
        }

        // reverse positions downTip and otherwise upwardTip; scrollTo(0, 0) rewinds text scrolled
        // during an earlier showing.
        if (reverse) {
            upwardFrame.setVisibility(VISIBLE);
            downFrame.setVisibility(GONE);
            upwardText.setText(content);
            upwardText.scrollTo(0, 0);
            positionTip(downTip, frame, reverse, location);
        } else {
            upwardFrame.setVisibility(GONE);
            downFrame.setVisibility(VISIBLE);
            downText.setText(content);
            downText.scrollTo(0, 0);
            positionTip(upwardTip, frame, reverse, location);
        }
    }

    public LinearLayout getPopupLayout() {
        return popupLayout;
    }

    public void setDayNight(boolean isNight) {
        // Setting a background resource can replace the padding with the drawable's own, so
        // padding is read first and restored after each swap.
        int ul = upwardText.getPaddingLeft();
        int ut = upwardText.getPaddingTop();
        int ur = upwardText.getPaddingRight();
        int ub = upwardText.getPaddingBottom();
        int dl = downText.getPaddingLeft();
        int dt = downText.getPaddingTop();
        int dr = downText.getPaddingRight();
        int db = downText.getPaddingBottom();
        if (isNight) {
            upwardText.setBackgroundResource(R.drawable.icon_tip_frame_night);
            upwardText.setPadding(ul, ut, ur, ub);
            downText.setBackgroundResource(R.drawable.icon_tip_frame_night);
            downText.setPadding(dl, dt, dr, db);
            downTip.setImageResource(R.drawable.icon_tip_down_night);
            upwardTip.setImageResource(R.drawable.icon_tip_up_night);
        } else {
            upwardText.setBackgroundResource(R.drawable.icon_tip_frame_day);
            upwardText.setPadding(ul, ut, ur, ub);
            downText.setBackgroundResource(R.drawable.icon_tip_frame_day);
            downText.setPadding(dl, dt, dr, db);
            downTip.setImageResource(R.drawable.icon_tip_down_day);
            upwardTip.setImageResource(R.drawable.icon_tip_up_day);
        }
    }

}
