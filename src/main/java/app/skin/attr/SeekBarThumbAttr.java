/*
 * Tracks a SeekBar's android:thumb resource as "seekBarThumb": parseAttr applies it once and
 * returns it, and apply later sets the thumb drawable again from the resolved context.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;

public class SeekBarThumbAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_thumb)) {
            // -1 is the fallback for a value that is not a resource reference; such a thumb is not
            // re-skinned.
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_thumb, -1);
            if (resId == -1) {
                return null;
            }
            SkinAttrValue attrValue = new SkinAttrValue("seekBarThumb", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        // Views that are not SeekBars ignore the value.
        if (view instanceof SeekBar && "seekBarThumb".equals(attrValue.name)) {
            ((SeekBar) view).setThumb(ContextCompat.getDrawable(resolveContext(context, view), attrValue.resId));
        }
    }
}
