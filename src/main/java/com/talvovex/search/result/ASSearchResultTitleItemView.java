/*
 * Tab title cell showing a SearchResultItem's title in a centered TextView that can also be found
 * by the standard android.R.id.text1 id. bindTitle only sets the text, while bindSelected also
 * switches the weight and color between the selected and unselected look.
 */
package com.talvovex.search.result;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

public class ASSearchResultTitleItemView extends FrameLayout {


    private TextView titleView;


    public ASSearchResultTitleItemView(@NonNull Context context) {
        super(context);

        titleView = new TextView(getContext());
        titleView.setId(android.R.id.text1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(titleView, lp);
    }

    /**
     * A null item leaves the previous title in place.
     */
    public void bindTitle(int position, SearchResultItem item) {
        if (item == null) {
            return;
        }
        titleView.setText(item.getTitle());
    }


    /**
     * The item is read without a null check, so callers must pass a non-null item; selected titles
     * are bold Text_Black and others regular Text_Grey2, with the 15dp size set again either way.
     */
    public void bindSelected(SearchResultItem item, boolean selected) {
        titleView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        titleView.setTextColor(ResourceUtil.getColor(selected ? "Text_Black" : "Text_Grey2"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setText(item.getTitle());
    }
}
