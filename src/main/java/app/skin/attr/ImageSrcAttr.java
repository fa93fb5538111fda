/*
 * Tracks an ImageView's android:src resource under the name "imageSrc", which differs from the XML
 * attribute name and must match the factory key and the check in apply.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;

public class ImageSrcAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_src)) {
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_src, -1);
            if (resId == -1) {
                return null;
            }
            // apply runs here as well, so right at inflation the drawable is replaced by one
            // resolved through resolveContext.
            SkinAttrValue attrValue = new SkinAttrValue("imageSrc", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        if (view instanceof ImageView && "imageSrc".equals(attrValue.name)) {
            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(resolveContext(context, view), attrValue.resId));
        }
    }
}
