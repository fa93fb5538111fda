/*
 * File row for the novel SD card scan that restyles the parent's check box: a selected or
 * unselected drawable while the row can be chosen, or themed text once imported. It also supplies
 * the RelativeLayout parameters for the icon, name, detail and check box.
 */
package com.uc.application.novel.sdcard.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeResources;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.ui.widget.CheckBox;

import quark.novel.util.ThemeDrawables;

public class NovelFileListItemView extends SDCardListItemView
{
    private ThemeResources resources = ThemeManager.getInstance().getTheme();
    /**
     * Runs after the superclass constructor returns and before this constructor's body, which
     * checks it for null.
     */
    private CheckBox checkBox2 = (CheckBox)getCheckBoxView();
	
	public void resetCheckBox()
	{
		checkBox2.setButtonDrawable(null);
		checkBox2.setBackground(null);
		checkBox2.setText((String)null);
	}

    public NovelFileListItemView(Context context)
    {
        super(context);
        super.applyTheme();
		if(checkBox2!=null)
		{
			checkBox2.setTextColor(resources.getColor("novel_scan_imported_text_color"));
		}
    }
    
    public RelativeLayout.LayoutParams getCheckBoxLP()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RelativeLayout rule 11 is ALIGN_PARENT_RIGHT and 15 is CENTER_VERTICAL, so the box sits
        // at the right edge, vertically centred, 16dp in.
        layoutParams.addRule(11);
        layoutParams.addRule(15);
        layoutParams.rightMargin = ThemeDrawables.dpToPx(16.0F);
        return layoutParams;
    }
    
    protected RelativeLayout.LayoutParams getDetailViewLP()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Rule 3 is BELOW, placing the detail view under the view whose id is 2.
        layoutParams.addRule(3, 2);
        return layoutParams;
    }
    
    public RelativeLayout.LayoutParams getIconViewLP()
    {
        ThemeResources theme = ThemeManager.getInstance().getTheme();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) theme.getDimension(R.dimen.novel_sdcard_item_view_icon_width), (int) theme.getDimension(R.dimen.novel_sdcard_item_view_icon_height));
        // Rule 9 is ALIGN_PARENT_LEFT, so the icon sits at the left edge, vertically centred, 16dp
        // in.
        layoutParams.addRule(9);
        layoutParams.addRule(15);
        layoutParams.leftMargin = ThemeDrawables.dpToPx(16.0F);
        return layoutParams;
    }
    
    public RelativeLayout.LayoutParams getNameViewLP()
    {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
    
    public void setChecked(boolean flag)
    {
        // Text is cleared first, so a row that was marked imported shows only the drawable.
        checkBox2.setText((String)null);
        if (flag)
        {
            checkBox2.setButtonDrawable(resources.getDrawable("novel_checkbox_selected.svg"));
        }
        else
        {
            checkBox2.setButtonDrawable(resources.getDrawable("novel_checkbox_unselected.svg"));
        }
        super.setChecked(flag);
    }
    
    public void setImported(boolean b)
    {
        // Only true has an effect; false leaves the box as it was.
        if (b)
        {
            checkBox2.setButtonDrawable(null);
			checkBox2.setBackground(null);
            checkBox2.setText(resources.getString(R.string.novel_imported));
			
        }
    }
}
