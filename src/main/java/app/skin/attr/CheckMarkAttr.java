/*
 * Tracks a view's android:checkMark resource: parseAttr wraps it in a value named "checkMark" and
 * applies it immediately, and apply later sets it as the check mark drawable of a CheckedTextView.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;

public class CheckMarkAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_checkMark)) {
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_checkMark, -1);
            if (resId == -1) {
                return null;
            }
            // This name must equal the factory's registry key and the string apply tests, or
            // re-application silently skips it.
            SkinAttrValue attrValue = new SkinAttrValue("checkMark", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        // Any other view type, or a value with another name, is ignored without error.
        if (view instanceof CheckedTextView && "checkMark".equals(attrValue.name)) {
            ((CheckedTextView) view).setCheckMarkDrawable(ContextCompat.getDrawable(resolveContext(context, view), attrValue.resId));
        }
    }
}
