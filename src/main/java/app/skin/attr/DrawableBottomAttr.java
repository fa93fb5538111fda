/*
 * Tracks the android:drawableBottom resource of a TextView: parseAttr records it under the name
 * "drawableBottom" and applies it at once, and apply swaps only the bottom compound drawable.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;

public class DrawableBottomAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_drawableBottom)) {
            // Returns null when the value is not a resource reference, since -1 is the fallback.
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_drawableBottom, -1);
            if (resId == -1) {
                return null;
            }
            SkinAttrValue attrValue = new SkinAttrValue("drawableBottom", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        if (view instanceof TextView && "drawableBottom".equals(attrValue.name)) {
            TextView textView = (TextView) view;
            // getCompoundDrawables returns left, top, right, bottom; indices 0 to 2 are passed
            // back unchanged so only the bottom slot is replaced, and the new drawable gets its
            // intrinsic size as bounds.
            Drawable[] drawables = textView.getCompoundDrawables();
            textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], ContextCompat.getDrawable(resolveContext(context, view), attrValue.resId));
        }
    }
}
