/*
 * Extends the layout builder with text colour, size, gravity and style overrides. applyToTextView
 * first applies the inherited size and margin overrides, then each non-null text attribute to the
 * TextView.
 */
package ui.layout;

import android.widget.TextView;

import androidx.annotation.ColorInt;

/*
* 给TextView设置TextLayoutParams
* */
public class TextLayoutParams extends LayoutParamsBuilder {
    private Integer textColor;
    private Integer textSize;
    /**
     * A TypedValue unit that setTextSize always sets together with textSize. For example,
     * setTextSize(TypedValue.COMPLEX_UNIT_SP, 14) renders 14sp.
     */
    private int textSizeUnit;
    private Integer gravity;
    private Integer textStyle;

    public void applyToTextView(TextView textView) {
        super.applyTo(textView);
        if (textSize != null) {
            textView.setTextSize(textSizeUnit, textSize);
        }
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        if (gravity != null) {
            textView.setGravity(gravity);
        }
        if (textStyle != null) {
            // Passing the current typeface keeps its font family and changes only the style.
            textView.setTypeface(textView.getTypeface(), textStyle);
        }
    }

    public TextLayoutParams setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TextLayoutParams setGravity(Integer gravity) {
        this.gravity = gravity;
        return this;
    }

    /** A Typeface style such as Typeface.BOLD. */
    public TextLayoutParams setTextStyle(int textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    public TextLayoutParams setTextSize(int unit, Integer textSize) {
        this.textSize = textSize;
        this.textSizeUnit = unit;
        return this;
    }
}
