/*
 * Cycles through a list of text notices, one TextView per notice, with in and out animations and
 * an optional click listener. Appearance and timing come from MarqueeViewStyle attributes read
 * once in the constructor. They apply only to views built later by showNotices, which replaces all
 * children and starts flipping when there is more than one notice. Each TextView is tagged with
 * its index, so getPosition can report which notice is showing.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    private Context context;

    private int flipInterval = 2000;
    private int animDuration = 500;
    private int textSize = 14;
    private int textColor = Color.WHITE;
    private boolean singleLine = false;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private List<String> notices;
    private Animation inAnimation;
    private Animation outAnimation;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        if (notices == null) {
            notices = new ArrayList<>();
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, 0, 0);
        flipInterval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, flipInterval);
        // The duration is set on the loaded animations only when this attribute is present;
        // otherwise the animation resources keep their own durations.
        boolean isSetAnimDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);
        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            // The dimension comes back in pixels and is divided by density with rounding, because
            // setTextSize(int) treats its value as sp. Example: 42 px at density 3 → (int)(14 +
            // 0.5) = 14.
            textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            textSize = (int) (textSize / context.getResources().getDisplayMetrics().density + 0.5f);
        }
        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
        // A value of 1 centers the text and 2 aligns it right; any other value keeps the left,
        // vertically centered default.
        int align = typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0);
        switch (align) {
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }
        typedArray.recycle();

        setFlipInterval(flipInterval);
        inAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);
        if (isSetAnimDuration) inAnimation.setDuration(animDuration);
        setInAnimation(inAnimation);

        outAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);
        if (isSetAnimDuration) outAnimation.setDuration(animDuration);
        setOutAnimation(outAnimation);
    }

    protected TextView createTextView(String item, int index) {
        TextView textView = new TextView(context);
        textView.setGravity(gravity);
        textView.setText(item);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setSingleLine(singleLine);
        // The index tag is what getPosition reads back.
        textView.setTag(index);
        return textView;
    }

    public void stopAnimations() {
        // Both animation methods do nothing until a non-empty notice list has been set.
        if (notices == null || notices.isEmpty()) {
            return;
        }
        
        if (inAnimation != null) {
            inAnimation.cancel();
        }

        if (outAnimation != null) {
            outAnimation.cancel();
        }
    }

    public void startAnimations() {
        if (notices == null || notices.isEmpty()) {
            return;
        }
        
        if (inAnimation != null) {
            inAnimation.start();
        }

        if (outAnimation != null) {
            outAnimation.start();
        }
    }

    /**
     * 设置公告数据
     */
    public void showNotices(List<String> notices) {
        setNotices(notices);
        // A null or empty list is still stored, but the existing child views stay in place.
        if (this.notices == null || this.notices.size() == 0) {
            return;
        }

        removeAllViews();
        for (int i = 0; i < this.notices.size(); i++) {
            TextView textView = createTextView(this.notices.get(i), i);
            final int finalI = i;
            textView.setOnClickListener(new MarqueeItemClickListener(MarqueeView.this, finalI, textView));
            addView(textView);
        }
        // A single notice is shown without flipping.
        if (this.notices.size() > 1) startFlipping();
    }

    /**
     * 获取数据
     */
    public List<String> getNotices() {
        return notices;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 获取当前展示item的position
     */
    public int getPosition() {
        // Needs a current child, so showNotices must already have added views.
        return (int) getCurrentView().getTag();
    }

    /**
     * 设置时间间隔
     */
    public void setInterval(int interval) {
        // Zero or negative intervals are ignored, keeping the previous interval.
        if (interval <= 0) {
            return;
        }
        this.flipInterval = interval;
        setFlipInterval(interval);
    }

    /**
     * 设置数据源
     */
    public void setNotices(List<String> notices) {
        // Only stores the list; views are rebuilt by showNotices, not here.
        this.notices = notices;
    }
}
