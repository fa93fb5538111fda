/*
 * Tracks the android:drawableLeft resource of a TextView: parseAttr records it as "drawableLeft"
 * and applies it immediately, and apply replaces only the left compound drawable.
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

public class DrawableLeftAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_drawableLeft)) {
            // A value that is not a resource reference yields -1 here, so nothing is applied or
            // returned.
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_drawableLeft, -1);
            if (resId == -1) {
                return null;
            }
            SkinAttrValue attrValue = new SkinAttrValue("drawableLeft", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        if (view instanceof TextView && "drawableLeft".equals(attrValue.name)) {
            TextView textView = (TextView) view;
            // The array is ordered left, top, right, bottom; slots 1 to 3 are reused so the top,
            // right and bottom drawables survive, and the new left one is sized to its intrinsic
            // bounds.
            Drawable[] drawables = textView.getCompoundDrawables();
            textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(resolveContext(context, view), attrValue.resId), drawables[1], drawables[2], drawables[3]);
        }
    }
}
