/*
 * Builds a dialog for entering watermark text. It has a title row, one EditText row prefilled with
 * the given content, and a yes/no button row. While the text is empty, the yes button is drawn
 * faded and made unclickable, and this is checked again after every edit. Confirming passes the
 * current text to the listener from setConfirmListener and dismisses the dialog; the no button
 * only dismisses it. show() raises the soft keyboard on the field shortly after the dialog
 * appears.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;
import hook.InitHook;
import util.DimenUtil;

public class WatermarkInputDialog extends BaseProDialog {
    private static transient ISurgeon $surgeonFlag;
    private EditText editText;
    private DialogButton yesButton;
    private DialogButton noButton;

    public WatermarkInputDialog(Context context, String content) {
        super(context);
        InitHook.onInit();
        // Hot-patch dispatch replaces the whole body when a patch is installed
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, content});
            return;
        }
        // The title row is created with empty text and then filled from the string resource.
        addNewRow().addTitle("");
        getTitle().setText(ResourceUtil.getString(R.string.AddWatermarkDialog_a891359c));

        // The field is 46 dp tall and fills the width. Both side margins use the same left-margin
        // dimension, so the insets are equal.
        int editHeight = DimenUtil.dpToPx(46.0f);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, editHeight);
        editParams.setMargins((int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left), 0,
                (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left), 0);
        editParams.topMargin = DimenUtil.dpToPx(20.0f);
        editParams.bottomMargin = DimenUtil.dpToPx(5.0f);

        editText = new EditText(mContext);
        // The 14 dp size is passed in pixels with COMPLEX_UNIT_PX, so the user's font scale is not
        // applied on top.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
        editText.setHint(ResourceUtil.getString(R.string.AddWatermarkDialog_c3922741));
        editText.setFocusable(true);
        // Null or empty content leaves the field blank and the hint visible. Otherwise the caret
        // is placed after the last character, for example at index 5 for "hello".
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
        }
        addNewRow().addView(editText, editParams);
        editText.setPadding(DimenUtil.dpToPx(17.0f), 0, 0, 0);
        editText.setBackground(ResourceUtil.getDrawable(R.drawable.license_water_maker_edit_bg));

        // The button lookups below depend on this row existing. Called any earlier, findViewById
        // would return null.
        addNewRow().addNoYesButton();
        noButton = (DialogButton) findViewById(ProDialog3.BUTTON_ID_NO);
        yesButton = (DialogButton) findViewById(ProDialog3.BUTTON_ID_YES);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateYesButtonState();
            }
        });
        // Applies the enabled or disabled style to match the initial content before the user types
        // anything.
        updateYesButtonState();

        noButton.setOnClickListener(v -> {
            dismiss();
        });

        setOnDismissListener(dialog -> {
            OnConfirmListener currentListener = listener;
        });
        // The text and the listener are read when the button is clicked, so a listener set after
        // construction still receives the text. With no listener set, the click only dismisses the
        // dialog.
        yesButton.setOnClickListener(v -> {
            String data = editText.getText().toString();
            if (listener != null) {
                listener.onConfirm(data);
            }
            dismiss();
        });
    }

    /**
     * Restyles the yes button from the current text. The text color is always white; only the
     * background and clickability depend on whether the text is empty.
     */
    private void updateYesButtonState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        String content = editText.getText().toString();
        setYesButtonTextColor(Color.WHITE);
        // TextUtils.isEmpty is false for whitespace, so text of only spaces counts as filled and
        // enables confirming.
        if (TextUtils.isEmpty(content)) {
            // The #AARRGGBB form gives the same blue with an alpha byte of 0x66, about 40%
            // opacity, to mark the button as disabled.
            setYesButtonBackground(Color.parseColor("#663B45EF"), ResourceUtil.getColor("default_light_blue"));
            getYesButton().setClickable(false);
        } else {
            setYesButtonBackground(Color.parseColor("#3B45EF"), ResourceUtil.getColor("default_light_blue"));
            getYesButton().setClickable(true);
        }
    }

    private OnConfirmListener listener;

    /**
     * Replaces any earlier listener, and it can be called at any time before the yes button is
     * pressed.
     */
    public void setConfirmListener(OnConfirmListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    @Override
    public ProDialog3 addNoYesButton() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (ProDialog3) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return (ProDialog3) addYesNoButton(AbsProDialog.YES_TEXT, AbsProDialog.NO_TEXT);
    }

    @Override
    public void show() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        super.show();
        // Focus and the keyboard request wait 100 ms so the dialog window is shown and focusable
        // first. showSoftInput often has no effect on a view that does not yet have window focus.
        editText.postDelayed(() -> {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) AppContextHolder.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }, 100);
    }

    /**
     * Receives the raw field text, which is never empty through the normal yes button path but may
     * be whitespace.
     */
    public interface OnConfirmListener {
        void onConfirm(String data);
    }
}
