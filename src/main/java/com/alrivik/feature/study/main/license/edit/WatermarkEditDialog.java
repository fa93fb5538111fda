/*
 * Dialog that collects a watermark text. The constructor builds three rows in order: the title, a
 * text input, and no/yes buttons. It then wires cancel to WatermarkCancelClickListener and confirm
 * to a lambda. Confirm dismisses the dialog and records a tracking event when an edit session
 * exists. It then either shows a toast for empty input or pushes the text into the view model's
 * watermark text. Two overrides set which labels the buttons get and how the yes button looks.
 */
package com.alrivik.feature.study.main.license.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import dimen.DimenUtil;
import util.StringUtils2;
import viewid.IdGenerator;

public class WatermarkEditDialog extends BaseProDialog {

    private EditText watermarkInput;

    private DialogButton cancelButton;

    private DialogButton confirmButton;

    public WatermarkEditDialog(Context context, LicenseCardEditViewModel model) {
        super(context);
        IdGenerator.generate();
        // The title is added empty and then filled from a string resource through getTitle.
        addNewRow().addTitle("");
        getTitle().setText(ResourceUtil.getString(R.string.AddWatermarkDialog_9972cbd4));
        // The height is fixed at 46dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46.0F));
        // Both the left and right margins use the left-margin dimension, so the input is inset
        // equally on each side. The dimension is truncated to whole pixels.
        layoutParams.setMargins((int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left), 0, (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left), 0);
        layoutParams.topMargin = DimenUtil.dpToPx(20.0F);
        layoutParams.bottomMargin = DimenUtil.dpToPx(5.0F);
        watermarkInput = new EditText(mContext);
        // The dpToPx result is taken as raw pixels.
        watermarkInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0F));
        watermarkInput.setHint(ResourceUtil.getString(R.string.AddWatermarkDialog_bb2f68a7));
        // The layout params are applied when the input is added to its row. Padding and background
        // are set on the input afterwards.
        addNewRow().addView(watermarkInput, layoutParams);
        watermarkInput.setPadding(DimenUtil.dpToPx(17.0F), 0, 0, 0);
        watermarkInput.setBackground(ResourceUtil.getDrawable(R.drawable.license_water_maker_edit_bg));
        addNewRow().addNoYesButton();
        // These lookups work only after addNoYesButton has created the button row. Before that
        // they would return null, and setting the listeners would throw.
        cancelButton = (DialogButton) findViewById(ProDialog3.ID_BUTTON_NO);
        confirmButton = (DialogButton) findViewById(ProDialog3.ID_BUTTON_YES);
        cancelButton.setOnClickListener(new WatermarkCancelClickListener(this));
        confirmButton.setOnClickListener(view -> {
            // The dialog closes before the text is read. The EditText still holds its content
            // after dismissal.
            dismiss();
            final String name = watermarkInput.getText().toString();
            // Tracking needs an edit session. With none, the event is skipped, but the watermark
            // text is still handled below.
            if (model.getEditSession() != null) {
                LicenseEditTracker.trackWatermarkConfirm(model.getEditSession().getLicense().getCardType());
            }
            // Empty input leaves the view model's watermark text unchanged and only shows a toast.
            if (StringUtils2.isEmpty(name)) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.AddWatermarkDialog_0711cb58), Toast.LENGTH_SHORT);
            } else {
                model.getWatermarkText().update(name);
            }
        });
    }

    @Override
    public ProDialog3 addNoYesButton() {
        // Passes the default yes and no labels to addYesNoButton and casts the returned dialog.
        return (ProDialog3) addYesNoButton(AbsProDialog.YES_TEXT, AbsProDialog.NO_TEXT);
    }

    @Override
    public void setYesButtonDefaultStyle() {
        // White text. The background gets two colors: the first parsed from a fixed hex string,
        // the second looked up by resource name.
        setYesButtonTextColor(Color.WHITE);
        setYesButtonBackground(Color.parseColor("#3B45EF"),ResourceUtil.getColor("default_light_blue"));
    }

}
