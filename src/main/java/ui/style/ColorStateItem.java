/*
 * Pairs a value with a label. When a pressed color string is given, it builds a StateListDrawable:
 * the normal state uses the label parsed as a color, and the pressed state uses the pressed color.
 */
package ui.style;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import util.StringUtils2;
import com.alrivik.ui.resource.ResourceUtil;
import sync.ui.LoginShapeDrawable;

public class ColorStateItem<T> {
    public T value;
    public String label;
    public StateListDrawable stateDrawable;

    public ColorStateItem(T value, String label, String pressedColorString) {
        this.value = value;
        this.label = label;
        // Without a pressed color, stateDrawable stays null, and the label is never parsed.
        if (StringUtils2.isNotEmpty(pressedColorString)) {
            GradientDrawable normalDrawable = new LoginShapeDrawable();
            normalDrawable.setColor(ResourceUtil.parseColor(label));

            GradientDrawable pressDrawable = new LoginShapeDrawable();
            pressDrawable.setColor(ResourceUtil.parseColor(pressedColorString));

            StateListDrawable result = new StateListDrawable();
            result.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
            // StateListDrawable picks the first matching state. The empty state set matches
            // everything, so it is added last as the default.
            result.addState(new int[]{}, normalDrawable);
            stateDrawable = result;
        }
    }
}
