/*
 * Animates pager page text between a minimum and maximum size. Sizes are configured in dp and
 * converted to pixels through the application context, then stored as a minimum plus a range. Each
 * callback changes only views whose tag is a TextHolder: a page entering gets the maximum size and
 * a page leaving gets the minimum.
 */
package app.textsize;

import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.viewpager.PageAnimationListener;

import appcontext.AppContextHolder;

public class TextSizeScaler extends PageAnimationListener {
    /**
     * 最大字体
     */
    private int maxTextSizeDp = 20;
    /**
     * 最小字体
     */
    private int minTextSizeDp = 16;
    /**
     * 最小字体
     */
    private int minTextSizePx;
    /**
     * Maximum minus minimum in pixels, so minTextSizePx + textSizeRangePx is the maximum size; it
     * is negative if the maximum dp is set below the minimum.
     */
    private int textSizeRangePx;

    /**
     * 设置最大字号
     */
    public void setMaxTextSizeDp(int maxTextSizeDp) {
        this.maxTextSizeDp = maxTextSizeDp;
        // The pixel fields are recomputed on every setter call, so a new size takes effect on the
        // next enter or exit callback.
        updateTextSizes();
    }

    /**
     * 设置最小字号
     */
    public void setMinTextSizeDp(int minTextSizeDp) {
        this.minTextSizeDp = minTextSizeDp;
        updateTextSizes();
    }

    public TextSizeScaler() {
        updateTextSizes();
    }

    /**
     * Called from the constructor and both setters, which keeps the pixel fields in step with the
     * dp fields. It also calls setOffsets(0, 100) each time.
     */
    private void updateTextSizes() {
        minTextSizePx = DensityUtils.dip2px(AppContextHolder.getContext(), minTextSizeDp);
        int maxTextSizePx = DensityUtils.dip2px(AppContextHolder.getContext(), maxTextSizeDp);
        textSizeRangePx = maxTextSizePx - minTextSizePx;
        setOffsets(0, 100);
    }

    @Override
    public void onViewEnter(View view) {
        // Views without a TextHolder tag are left unchanged, and a holder that returns a null
        // TextView is skipped.
        if (view.getTag() instanceof TextHolder) {
            TextView tvText = ((TextHolder) view.getTag()).getTextView();
            if (tvText != null) {
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSizePx + textSizeRangePx);
            }
        }
    }

    @Override
    public void onViewExit(View view) {
        if (view.getTag() instanceof TextHolder) {
            TextView tvText = ((TextHolder) view.getTag()).getTextView();
            if (tvText != null) {
                // Exiting pages go back to the minimum pixel size.
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSizePx);
            }
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int offset = (int) valueAnimator.getAnimatedValue();
    }

    public interface TextHolder {
        @Nullable
        TextView getTextView();
    }
}
