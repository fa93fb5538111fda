/*
 * Turns an android:button reference into a value named "button", applies it at once and returns it
 * for later re-application.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;

public class ButtonAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_button)) {
            // -1 marks a value that is not a resource reference; such buttons are left untouched
            // and nothing is returned.
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_button, -1);
            if (resId == -1) {
                return null;
            }
            SkinAttrValue attrValue = new SkinAttrValue("button", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        // Views other than CompoundButton, or values with another name, are ignored, so
        // re-applying a mismatched value does nothing.
        if (view instanceof CompoundButton && "button".equals(attrValue.name)) {
            ((CompoundButton) view).setButtonDrawable(ContextCompat.getDrawable(resolveContext(context, view), attrValue.resId));
        }
    }
}
