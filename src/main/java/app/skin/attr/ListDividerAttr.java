/*
 * Tracks a ListView's android:divider resource as "listDivider" and applies it at once; apply
 * swaps the divider drawable while keeping the height that was in effect.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;

public class ListDividerAttr extends SkinAttr {
    @Override
    public SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs) {
        if (attrs.hasValue(R.styleable.SkinHelper_android_divider)) {
            int resId = attrs.getResourceId(R.styleable.SkinHelper_android_divider, -1);
            if (resId == -1) {
                return null;
            }
            SkinAttrValue attrValue = new SkinAttrValue("listDivider", resId);
            apply(context, view, attrValue);
            return attrValue;
        }
        return null;
    }

    @Override
    public void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue) {
        if (view instanceof ListView && "listDivider".equals(attrValue.name)) {
            ListView listView = (ListView) view;
            // setDivider resets the divider height to the new drawable's intrinsic height, so the
            // current height is saved first and restored afterwards; for example a height of 2 set
            // in XML stays 2 instead of becoming whatever the new drawable reports.
            int dividerHeight = listView.getDividerHeight();
            listView.setDivider(ContextCompat.getDrawable(resolveContext(context, view), attrValue.resId));
            listView.setDividerHeight(dividerHeight);
        }
    }
}
