/*
 * Confirmation dialog built on CommonTipsDialog that restyles the base title view and adds a
 * single styled yes button. The title view is looked up once in the constructor and cached, and
 * setTitle writes into that same view.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public class SmileConfirmDialog extends CommonTipsDialog {
    private final TextView titleView;
    private static transient ISurgeon $surgeonFlag;

    public SmileConfirmDialog(Context context) {
        super(context, false, false);
        // The base dialog's title view is restyled here: 16 dp text, full parent width, vertically
        // centered.
        this.titleView = getTitle();
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        this.titleView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public DialogCommandTarget addYesNoButton(String yesButtonText, String noButtonText) {
        // When InstrumentAPI.support reports a handler for key "2", $surgeonFlag builds the
        // buttons and its result is returned.
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (DialogCommandTarget) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, yesButtonText, noButtonText});
        }
        // Margins come from the base dialog, so spacing matches its other buttons.
        LinearLayout.LayoutParams buttonLayoutParams = getButtonLayoutParams(getButtonMarginWithButton(), getButtonMarginWithDialog());
        addButton(yesButtonText, DialogCommandTarget.YES_BUTTON_ID, buttonLayoutParams);
        setYesButtonTextColor(Color.parseColor("#222222"));
        // Both colors share the RGB value F4F4F4. The first has alpha 0x99, so it is translucent,
        // and the second is opaque.
        setYesButtonBackground(Color.parseColor("#99F4F4F4"), Color.parseColor("#FFF4F4F4"));
        // Returns this dialog so callers can chain further setup calls.
        return this;
    }

    @Override
    public void setTitle(@Nullable CharSequence charSequence) {
        // Key "1" routes the title to $surgeonFlag. Otherwise the text goes into the cached,
        // restyled title view.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, charSequence});
        } else {
            this.titleView.setText(charSequence);
        }
    }
}
