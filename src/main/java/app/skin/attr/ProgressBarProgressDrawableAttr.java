/*
 * Tracks a ProgressBar's android:progressDrawable resource as "progressBarProgressDrawable";
 * parseAttr applies it once, and apply swaps the progress drawable while keeping its on-screen
 * rectangle.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;

public class ProgressBarProgressDrawableAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_progressDrawable)) {
            // Values that are not resource references fall back to -1 and are not tracked.
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_progressDrawable, -1);
            if (resId == -1) {
                return null;
            }
            SkinAttrValue attrValue = new SkinAttrValue("progressBarProgressDrawable", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        if (view instanceof ProgressBar && "progressBarProgressDrawable".equals(attrValue.name)) {
            ProgressBar progressBar = (ProgressBar) view;
            // The current drawable's bounds are captured before the swap and copied onto the
            // replacement afterwards, so the new drawable occupies the same rectangle the old one
            // had.
            Rect r = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(ContextCompat.getDrawable(resolveContext(context, view), attrValue.resId));
            progressBar.getProgressDrawable().setBounds(r);
        }
    }
}
