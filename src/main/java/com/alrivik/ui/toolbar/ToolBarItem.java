package com.alrivik.ui.toolbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

/** An item of a bottom tool bar: a centred text (and an optional icon above it) with an id. */
public class ToolBarItem extends TextView {

    private final int mItemId;

    /**
     * @param iconName theme icon shown above the text, or null
     */
    public ToolBarItem(Context context, int itemId, String iconName, String text) {
        super(context);
        mItemId = itemId;
        setGravity(Gravity.CENTER);
        setText(text);
        if (!TextUtils.isEmpty(iconName)) {
            setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable(iconName), null, null);
        }
    }

    public int getItemId() {
        return mItemId;
    }

    /** Background shown while the item is pressed, by theme color key. */
    public void setSelectedBgColor(String colorKey) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ResourceUtil.getColor(colorKey)));
        bg.addState(new int[0], new ColorDrawable(0));
        setBackground(bg);
    }
}
