/*
 * A list row built in code as a RelativeLayout with a check box, an icon, and a right block
 * holding the name above a detail line of size and time. The constructor creates each subview in
 * turn and attaches it with params from the get*LP helpers. The right block sits right of the view
 * with ID_ICON, and the detail line sits below the one with ID_NAME. applyTheme sets text sizes,
 * colours and a pressed background, and must be called separately. settingItemOnShow shifts the
 * whole row sideways by the check box width and records the current shift in scrollState.
 */
package com.uc.application.novel.sdcard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeManager;
import com.uc.framework.resources.ThemeResources;
import com.alrivik.ui.widget.CheckBox;

import quark.novel.util.ThemeDrawables;

public class SDCardListItemView extends RelativeLayout {
    private Context context;
    private static final int ID_ICON = 1;
    private static final int ID_NAME = 2;
    private static final int ID_CHECKBOX = 3;
    private TextView nameView;
    private CheckBox checkBox;
    private ImageView iconView;
    private TextView timeView;
    private TextView sizeView;
    private ItemPosition position;
    private RelativeLayout rightView;
    private LinearLayout detailView;
    /**
     * 2 means the row sits at scroll 0 and 1 means it is shifted by scrollOffset; rows start at 2.
     */
    private int scrollState = 2;
    private int scrollOffset = 0;

    public SDCardListItemView(Context context) {
        super(context);
        this.context = context;
        this.position = new ItemPosition();

        this.checkBox = new CheckBox(context);
        this.checkBox.setId(ID_CHECKBOX);
        // With the box neither clickable nor focusable, touches and focus go to the list row;
        // adapters show the state through setChecked.
        this.checkBox.setClickable(false);
        this.checkBox.setFocusable(false);
        LayoutParams checkBoxLP = getCheckBoxLP();
        addView(this.checkBox, checkBoxLP);

        this.iconView = new ImageView(context);
        this.iconView.setAdjustViewBounds(true);
        this.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.iconView.setId(ID_ICON);
        LayoutParams iconViewLP = getIconViewLP();
        addView(this.iconView, iconViewLP);

        this.rightView = new RelativeLayout(context);
        LayoutParams rightViewLP = getRightViewLP();
        addView(this.rightView, rightViewLP);

        this.nameView = new TextView(context);
        this.nameView.setId(ID_NAME);
        nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameViewLP = getNameViewLP();
        // Name and detail line are children of rightView, so their params position them inside
        // that block, not in the row.
        rightView.addView(this.nameView, nameViewLP);

        this.detailView = new LinearLayout(context);
        this.detailView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams detailViewLP = getDetailViewLP();
        rightView.addView(this.detailView, detailViewLP);

        this.sizeView = new TextView(context);
        LinearLayout.LayoutParams sizeViewLP = getSizeViewLP();
        this.detailView.addView(this.sizeView, sizeViewLP);

        this.timeView = new TextView(context);
        LinearLayout.LayoutParams timeViewLP = getTimeViewLP();
        this.detailView.addView(this.timeView, timeViewLP);
    }


    private LinearLayout.LayoutParams getSizeViewLP() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private LinearLayout.LayoutParams getTimeViewLP() {
        LinearLayout.LayoutParams timeViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left margin separates the time text from the size text before it.
        timeViewLP.setMargins((int) ThemeManager.getInstance().getThemeResources().getDimension(R.dimen.filemanager_listview_item_time_view_margin_left), 0, 0, 0);
        return timeViewLP;
    }

    /**
     * Sizes use pixel units because getDimension returns pixels.
     */
    public void applyTheme() {
        setBackgroundColor(Color.TRANSPARENT);
        setBackgroundDrawable(getBackgroundDrawable());
        this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager.getInstance().getThemeResources().getDimension(R.dimen.filemanager_listview_item_name_text_size));
        this.nameView.setTextColor(ThemeManager.getInstance().getThemeResources().getColor("novel_scan_imported_item_title_text_color"));
        this.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager.getInstance().getThemeResources().getDimension(R.dimen.filemanager_listview_item_size_text_size));
        this.sizeView.setTextColor(ThemeManager.getInstance().getThemeResources().getColor("novel_scan_imported_item_size_text_color"));
        this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager.getInstance().getThemeResources().getDimension(R.dimen.filemanager_listview_item_time_text_size));
        this.timeView.setTextColor(ThemeManager.getInstance().getThemeResources().getColor("novel_scan_imported_item_size_text_color"));
    }

    /**
     * Only one state is registered, so in every other state the drawable draws nothing and the row
     * stays transparent.
     */
    private Drawable getBackgroundDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ColorDrawable pressedDrawable = new ColorDrawable(ThemeManager.getInstance().getThemeResources().getColor("filemanager_filelist_item_view_click_background_color"));
        stateListDrawable.addState(new int[]{16842919}, pressedDrawable);
        return stateListDrawable;
    }

    public ItemPosition getPosition() {
        return this.position;
    }

    public void setPosition(ItemPosition pos) {
        this.position = pos;
    }

    public View getCheckBoxView() {
        return this.checkBox;
    }

    /**
     * Shows the check through the box's selected state rather than a checked flag.
     */
    public void setChecked(boolean isChecked) {
        this.checkBox.setSelected(isChecked);
    }

    public ImageView getIconView() {
        return this.iconView;
    }

    public TextView getNameView() {
        return this.nameView;
    }

    public TextView getTimeView() {
        return this.timeView;
    }

    public TextView getSizeView() {
        return this.sizeView;
    }

    /**
     * Its width and left margin are the same two dimensions that make up scrollOffset in
     * settingItemOnShow.
     */
    protected LayoutParams getCheckBoxLP() {
        ThemeResources themeResources = ThemeManager.getInstance().getThemeResources();
        int chekBoxWidth = (int) themeResources.getDimension(R.dimen.filemanager_listview_item_checkbox_width);
        int chekBoxHeight = (int) themeResources.getDimension(R.dimen.filemanager_listview_item_checkbox_height);
        RelativeLayout.LayoutParams checkBoxLP = new RelativeLayout.LayoutParams(chekBoxWidth, chekBoxHeight);
        checkBoxLP.addRule(15);
        checkBoxLP.setMargins((int) themeResources.getDimension(R.dimen.filemanager_listview_item_checkbox_margin_left), 0, 0, 0);
        return checkBoxLP;
    }

    protected LayoutParams getRightViewLP() {
        RelativeLayout.LayoutParams rightViewLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ThemeResources themeResources = ThemeManager.getInstance().getThemeResources();
        rightViewLP.setMargins((int) themeResources.getDimension(R.dimen.filemanager_listview_item_right_view_margin_left), 0, (int) themeResources.getDimension(R.dimen.filemanager_listview_item_right_view_margin_right), 0);
        // The anchor 1 is ID_ICON, so the text block starts after the icon.
        rightViewLP.addRule(RelativeLayout.RIGHT_OF, 1);
        rightViewLP.addRule(15);
        return rightViewLP;
    }

    public LayoutParams getIconViewLP() {
        ThemeResources themeResources = ThemeManager.getInstance().getThemeResources();
        RelativeLayout.LayoutParams iconViewLP = new RelativeLayout.LayoutParams((int) themeResources.getDimension(R.dimen.filemanager_listview_item_view_icon_width), (int) themeResources.getDimension(R.dimen.filemanager_listview_item_view_icon_height));
        iconViewLP.addRule(9);
        iconViewLP.addRule(15);
        iconViewLP.leftMargin = (int) themeResources.getDimension(R.dimen.filemanager_listview_item_icon_image_margin_left);
        return iconViewLP;
    }

    protected LayoutParams getNameViewLP() {
        return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    protected LayoutParams getDetailViewLP() {
        RelativeLayout.LayoutParams detailViewLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The anchor 2 is ID_NAME, putting size and time under the name.
        detailViewLP.addRule(RelativeLayout.BELOW, 2);
        detailViewLP.setMargins(0, (int) ThemeManager.getInstance().getThemeResources().getDimension(R.dimen.filemanager_listview_item_detail_view_margin_top), 0, 0);
        return detailViewLP;
    }

    // state 1 scrolls the check box into view, any other state scrolls it out to the left
    public void settingItemOnShow(int state) {
        // Both branches compute the check box left margin plus its width, e.g. 12px + 40px = 52px,
        // reading them through ThemeManager or ThemeDrawables.
        if (state == 1) {
            scrollOffset = ((int) ThemeManager.getInstance().getThemeResources().getDimension(R.dimen.filemanager_listview_item_checkbox_margin_left)) + ((int) ThemeManager.getInstance().getThemeResources().getDimension(R.dimen.filemanager_listview_item_checkbox_width));
        } else {
            scrollOffset = ((int) ThemeDrawables.getThemeFloat(R.dimen.filemanager_listview_item_checkbox_margin_left)) + ((int) ThemeDrawables.getThemeFloat(R.dimen.filemanager_listview_item_checkbox_width));
        }
        // It moves only when the requested state differs from the current one, so rebinding a
        // recycled row with the same state does nothing. State 1 resets the shift to 0, and any
        // other state shifts by scrollOffset.
        if (state == 1) {
            if (scrollState == 1) {
                scrollTo(0, 0);
                scrollState = 2;
            }
        } else if (scrollState == 2) {
            scrollTo(scrollOffset, 0);
            scrollState = 1;
        }
    }

    /**
     * An empty inner class; each row creates one and adapters copy it into their holders.
     */
    public class ItemPosition {
    }
}
