/*
 * Puts a check image at the right end of a radio button while it is checked, and clears all of its
 * compound drawables when it is unchecked.
 */
package com.alrivik.ui.prodialog;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public final class CheckedRadioListener implements CompoundButton.OnCheckedChangeListener {
    public CheckedRadioListener() {
    }

    @Override
    public final void onCheckedChanged(CompoundButton radio, boolean check) {
        if (check) {
            Drawable d = ResourceUtil.getDrawable("radio_btn_checked.png");
            // Bounds are set by hand because setCompoundDrawables draws with the drawable's own
            // bounds; here that is a square of the radio image size.
            d.setBounds(0, 0, (int) ResourceUtil.getDimension(R.dimen.dialog_radio_btn_img_size), (int) ResourceUtil.getDimension(R.dimen.dialog_radio_btn_img_size));
            radio.setCompoundDrawables(null, null, d, null);
        } else {
            radio.setCompoundDrawables(null, null, null, null);
        }
    }
}
