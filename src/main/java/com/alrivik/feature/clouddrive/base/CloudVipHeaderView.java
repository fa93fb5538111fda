/*
 * Horizontal header bar with an icon, a title that fills the spare width, an optional action label
 * and an optional close button. The constructor only builds and sizes the children. updateHeader
 * sets the title, the action visibility and the isSsvip mode, then calls onThemeChanged.
 * onThemeChanged picks the icon, text colours, bold type and background for that mode and the
 * current night setting. As the ThemeChangeListener hook it runs again on later theme switches and
 * reapplies the look from the stored isSsvip.
 */
package com.alrivik.feature.clouddrive.base;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

public class CloudVipHeaderView extends LinearLayout implements ThemeChangeListener {
    private TextView actionView;
    private ImageView closeView;
    private View.OnClickListener clickListener;
    /**
     * Selects between the two looks in onThemeChanged; it stays false until updateHeader sets it.
     */
    private boolean isSsvip;
    private ImageView iconView;
    private TextView titleView;

    public CloudVipHeaderView(Context context, boolean showCloseButton, View.OnClickListener listener) {
        super(context);
        clickListener = listener;
        int themeType = ResourceUtil.themeType;
        int dp20 = DimenUtils.dpToPx(20.0f);
        setPadding(dp20, 0, dp20, 0);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        int iconSize = DimenUtils.dpToPx(20.0f);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        addView(iconView, iconParams);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Pixels, so the value already converted by dpToPx is not scaled again.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12.0f));
        // Width 0 with weight 1 gives the title all the space left after the icon, action label
        // and close button, which keeps those at the right edge.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        int dp6 = DimenUtils.dpToPx(6.0f);
        titleParams.leftMargin = dp6;
        titleParams.rightMargin = dp6;
        addView(titleView, titleParams);
        actionView = new TextView(context);
        actionView.setText("立即开通");
        actionView.setGravity(Gravity.CENTER_VERTICAL);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12.0f));
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actionParams.rightMargin = DimenUtils.dpToPx(10.0f);
        actionParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(actionView, actionParams);
        // Stays hidden until updateHeader is called with hasAction true.
        actionView.setVisibility(View.GONE);
        // Otherwise closeView stays null, and onThemeChanged checks for that before reloading the
        // icon; the close button is the only child given the click listener.
        if (showCloseButton) {
            closeView = new ImageView(context);
            closeView.setImageDrawable(ResourceUtil.getVectorDrawable("dialog_close.svg"));
            closeView.setOnClickListener(listener);
            int closeSize = DimenUtils.dpToPx(20.0f);
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(closeSize, closeSize);
            closeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(closeView, closeParams);
        }

    }

    public void updateHeader(String title, boolean hasAction, boolean isSsvip) {
        this.isSsvip = isSsvip;
        titleView.setText(title);
        actionView.setVisibility(hasAction ? View.VISIBLE : View.GONE);
        // The bar as a whole takes clicks only while the action label is shown.
        setClickable(hasAction);
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        boolean isDark = ResourceUtil.isNightMode();

        if (isSsvip) {
            iconView.setImageDrawable(ResourceUtil.getDrawable("cloud_alvania_dialog_header_ssvip_icon.png"));
            int textColor = isDark ? -5454 : -12502431;
            titleView.setTextColor(textColor);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            actionView.setTextColor(textColor);
            actionView.setTypeface(Typeface.DEFAULT_BOLD);
            // The ssvip look uses an image background, while the other branch draws a gradient.
            setBackground(ResourceUtil.getDrawable("cloud_alvania_dialog_header_ssvip_bg.png"));
        } else {
            iconView.setImageDrawable(ResourceUtil.getDrawable("cloud_alvania_dialog_header_left_icon.png"));
            titleView.setTextColor(isDark ? -1 : -14540254);
            actionView.setTextColor(-3044033);
            
            int[] gradientColors = isDark ? 
                new int[]{-13422032, -13619412, -13422032} :
                new int[]{-197382, -3109, -261};
            // TR_BL runs the three colours from the top-right corner to the bottom-left.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, gradientColors);
            int radius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
            // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two top corners are rounded.
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            setBackgroundDrawable(gradientDrawable);
        }
        
        if (closeView != null) {
            closeView.setImageDrawable(ResourceUtil.getVectorDrawable("dialog_close.svg"));
        }
    }
}
