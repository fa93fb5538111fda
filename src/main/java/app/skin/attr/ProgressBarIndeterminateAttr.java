/*
 * Tracks a ProgressBar's android:indeterminateDrawable resource under the name
 * "progressBarIndeterminate", which must match both the factory key and the test in apply;
 * parseAttr applies it once and returns it for re-application.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;

public class ProgressBarIndeterminateAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_indeterminateDrawable)) {
            // A -1 result means the attribute holds no resource reference, so nothing is tracked.
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_indeterminateDrawable, -1);
            if (resId == -1) {
                return null;
            }
            SkinAttrValue attrValue = new SkinAttrValue("progressBarIndeterminate", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        // Only ProgressBar and its subclasses, such as SeekBar, accept this value; other views
        // ignore it.
        if (view instanceof ProgressBar && "progressBarIndeterminate".equals(attrValue.name)) {
            ((ProgressBar) view).setIndeterminateDrawable(ContextCompat.getDrawable(resolveContext(context, view), attrValue.resId));
        }
    }
}
