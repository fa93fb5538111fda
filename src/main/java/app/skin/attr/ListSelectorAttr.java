/*
 * Tracks the android:listSelector resource of a list view as "listSelector": parseAttr applies and
 * returns it, and apply sets it as the selector of any AbsListView, so both ListView and GridView
 * are covered.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;

public class ListSelectorAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_listSelector)) {
            // A value that is not a resource reference gives -1 and is dropped, leaving the
            // selector as inflated.
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_listSelector, -1);
            if (resId == -1) {
                return null;
            }
            SkinAttrValue attrValue = new SkinAttrValue("listSelector", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        // Other view types or names are ignored.
        if (view instanceof AbsListView && "listSelector".equals(attrValue.name)) {
            ((AbsListView) view).setSelector(ContextCompat.getDrawable(resolveContext(context, view), attrValue.resId));
        }
    }
}
