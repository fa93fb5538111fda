/*
 * Turns an android:background reference into a value named "background", applies it to the view at
 * once and returns it for later re-application; apply looks the drawable up through
 * resolveContext.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bririlin.browser.R;

public class BackgroundAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_background)) {
            // A literal value such as a raw color is not a resource reference, so getResourceId
            // falls back to -1 and the attribute is not tracked.
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_background, -1);
            if (resId == -1) {
                return null;
            }
            SkinAttrValue attrValue = new SkinAttrValue("background", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        if ("background".equals(attrValue.name)) {
            ViewCompat.setBackground(view, ContextCompat.getDrawable(resolveContext(context, view), attrValue.resId));
        }
    }
}
