/*
 * Dialog with a fixed 160dp height and a width 60dp narrower than the device, whose root
 * background is redrawn as a rounded panel on each theme change.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

public class PanelProDialog extends BaseProDialog {
    public PanelProDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogHeight() {
        return DimenUtils.dpToPx(160);
    }

    @Override
    protected int getDialogWidth() {
        // Example: on a 1080px-wide screen where 60dp is 180px, the dialog is 900px wide.
        return ScreenHelper.instance.getDeviceWidth() - DimenUtils.dpToPx(60);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // The same radius is used for all four corners, and the color is read again on each call
        // so the panel follows the active theme.
        int radus = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);

        ShapeDrawable shapeDrawable = ResourceUtil.createRoundedShape(radus,radus,radus,radus,
                ResourceUtil.getColor( "default_panel_white"));
        this.mRoot.setBackgroundDrawable(shapeDrawable);
    }
}
