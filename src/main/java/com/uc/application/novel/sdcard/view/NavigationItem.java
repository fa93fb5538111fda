/*
 * One breadcrumb segment: a themed, clickable label followed by an indicator image, laid out in a
 * row. The item keeps the full path it stands for, while the label shows only the last segment.
 * The label's tag points back to the item, so one shared click listener can recover the path from
 * whichever label was clicked.
 */
package com.uc.application.novel.sdcard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeResources;
import com.uc.framework.resources.ThemeManager;

public class NavigationItem extends LinearLayout
{
    private TextView label;
    private ImageView indicator;
    private String path;
    
    public NavigationItem(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
        label = new TextView(getContext());
        indicator = new ImageView(getContext());
        ThemeResources theme = ThemeManager.getInstance().getTheme();
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.getDimension(R.dimen.filemanager_navigation_text_size));
        label.setClickable(true);
        label.setFocusable(true);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding((int) theme.getDimension(R.dimen.filemanager_navigation_text_padding_left), (int) theme.getDimension(R.dimen.filemanager_navigation_text_padding_top),
            (int) theme.getDimension(R.dimen.filemanager_navigation_text_padding_right), (int) theme.getDimension(R.dimen.filemanager_navigation_text_padding_bottom));
        // Click listeners receive the label, not this layout; the tag lets them cast back to the
        // item and read its path.
        label.setTag(this);
        ThemeManager.getInstance().getClass();
        ThemeManager.getInstance().getClass();
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(label, lp);
        addView(indicator, lp);
    }
    
    /**
     * The limits stay on the TextView, so they also apply to any text set later, not just the
     * current label.
     */
    public void limitLabelLength()
    {
        if (label != null)
        {
            label.setMaxLines(1);
            label.setMaxEms(10);
        }
    }
    
    public String getPath()
    {
        return path;
    }
    
    public void setIndicatorDrawable(Drawable drawable)
    {
        indicator.setImageDrawable(drawable);
    }
    
    public void setPath(String value)
    {
        this.path = value;
        String lable = value;
        // The label shows the text after the last slash, so "/a/b" shows "b". With a trailing
        // slash, as in "/a/", index+1 equals the length and the whole value is shown.
        int index = value.lastIndexOf("/");
        if (index >= 0 && index + 1 < value.length())
        {
            lable = value.substring(index + 1);
        }
        label.setText(lable);
    }
    
    public void setPathIndicator(int n)
    {
        Drawable drawable = null;
        // Code 0 picks navigation_arrow2 and 1 picks navigation_arrow; any other value leaves
        // drawable null, which clears the indicator.
        switch (n)
        {
            case 0:
                drawable = ThemeManager.getInstance().getTheme().getDrawable("navigation_arrow2.png");
                break;
            case 1:
                drawable = ThemeManager.getInstance().getTheme().getDrawable("navigation_arrow.png");
        }
        indicator.setImageDrawable(drawable);
    }
    
    public void setPathViewClickListener(View.OnClickListener onClickListener)
    {
        label.setOnClickListener(onClickListener);
    }
    
    public void setTextColor(ColorStateList colourStateList)
    {
        label.setTextColor(colourStateList);
    }
}
