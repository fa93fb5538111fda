/*
 * Tracks a TextView's android:textColor resource as "textColor": parseAttr applies it once and
 * returns it, and apply sets it again from the resolved context.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;

public class TextColorAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_textColor)) {
            // A literal color such as #FF0000 is not a resource reference, so the -1 fallback
            // stops tracking and the inline color stays as inflated.
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_textColor, -1);
            if (resId == -1) {
                return null;
            }
            SkinAttrValue attrValue = new SkinAttrValue("textColor", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        // The color is loaded as a ColorStateList, so state-dependent colors keep their states.
        if (view instanceof TextView && "textColor".equals(attrValue.name)) {
            ((TextView) view).setTextColor(ContextCompat.getColorStateList(resolveContext(context, view), attrValue.resId));
        }
    }
}
