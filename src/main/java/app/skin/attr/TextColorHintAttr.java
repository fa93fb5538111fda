/*
 * Tracks a TextView's android:textColorHint resource as "textColorHint" and re-applies it as the
 * hint color through the resolved context.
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

public class TextColorHintAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_textColorHint)) {
            // Without a resource reference, such as an inline color value, getResourceId returns
            // the -1 fallback and the hint is not tracked.
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_textColorHint, -1);
            if (resId == -1) {
                return null;
            }
            SkinAttrValue attrValue = new SkinAttrValue("textColorHint", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        // Loading a ColorStateList keeps per-state hint colors; other views or names are ignored.
        if (view instanceof TextView && "textColorHint".equals(attrValue.name)) {
            ((TextView) view).setHintTextColor(ContextCompat.getColorStateList(resolveContext(context, view), attrValue.resId));
        }
    }
}
