/*
 * Builds a two-field password dialog in code and hands a confirmed password to the PDF setting
 * window. The constructor lays out a title, then two rounded frames that each hold an eye toggle,
 * a masked EditText and a clear icon, then a hint line and a yes/no button row, and finally wires
 * the listeners. Two text watchers reach the private views through the static getters: the primary
 * one enables or disables the confirm button, and the confirm one only shows or hides its clear
 * icon. onConfirmClick checks that both fields are filled and equal before passing the password on
 * and dismissing, and the overridden margin methods align the title and buttons with the fields'
 * 20dp edge.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import pdfsetting.PasswordDialogCallback;
import pdfpassword.PasswordInputFilter;
import util.StringUtils2;
import util.DimenUtil;

/**
 * Password entry dialog with a primary field and a confirm field, both masked at first. The result
 * goes to PDFSettingWindow.onPasswordInput.
 */
public class PasswordSettingDialog extends BaseProDialog {
    // Hot-patch hook: when a patch is installed, calls are dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Has no methods; both click handlers reach the settings window through the settingWindow
     * field of the PasswordDialogCallback implementation.
     */
    public interface PasswordSettingListener {}

    private TextView titleView;
    private EditText primaryPasswordInput;
    private EditText confirmPasswordInput;

    private FrameLayout primaryToggleContainer;
    private FrameLayout confirmToggleContainer;

    private ImageView primaryEyeIcon;
    private ImageView confirmEyeIcon;
    private ImageView primaryClearIcon;
    private ImageView confirmClearIcon;

    private DialogButton cancelButton;
    private DialogButton confirmButton;
    /**
     * Cast to PasswordDialogCallback in both click handlers, so a listener of any other type fails
     * there with a ClassCastException; a null callback means clicks just dismiss.
     */
    private PasswordSettingListener callback;

    public PasswordSettingDialog(Context context, PasswordSettingListener callBack) {
        super(context);
        this.callback = callBack;

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context});
        } else {
            // The title is created empty and then filled from a string resource, with left gravity
            // so it lines up with the fields below.
            addNewRow().addTitle("");
            this.titleView = getTitle();
            titleView.setText(ResourceUtil.getString(R.string.PasswordSettingDialog_b2438720));
            titleView.setGravity(Gravity.LEFT);

            // Vertical orientation stacks the two frames and the hint line inside this one row.
            getCurrentRow().setOrientation(LinearLayout.VERTICAL);

            FrameLayout primaryFrame = new FrameLayout(context);
            // One 10dp radius is used for all four corners of the primary frame's background.
            final int radius = DimenUtil.dpToPx(10.0f);
            primaryFrame.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, 0xFFF8F8F8));

            primaryToggleContainer = new FrameLayout(context);
            primaryEyeIcon = new ImageView(context);
            FrameLayout.LayoutParams eyeParams = new FrameLayout.LayoutParams(
                    DimenUtil.dpToPx(16.0f),
                    DimenUtil.dpToPx(16.0f)
            );
            primaryEyeIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_password_hide.png"));
            // The eye is 16dp wide with 20dp on each side, so the toggle container is 56dp wide;
            // this is why the input starts at a 56dp left margin. The whole container, not just
            // the icon, is the tap target.
            eyeParams.leftMargin = DimenUtil.dpToPx(20.0f);
            eyeParams.rightMargin = DimenUtil.dpToPx(20.0f);
            eyeParams.gravity = Gravity.CENTER_VERTICAL;
            primaryToggleContainer.addView(primaryEyeIcon, eyeParams);
            primaryFrame.addView(primaryToggleContainer, new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

            primaryPasswordInput = new EditText(context);
            primaryPasswordInput.setHint(ResourceUtil.getString(R.string.PasswordSettingDialog_c31227b2));
            primaryPasswordInput.setBackground(new ColorDrawable(0));
            ISurgeon primaryFilterSurgeon = $surgeonFlag;
            // A patch answering key "3" supplies the filter; otherwise a new PasswordInputFilter
            // is used, and each field gets its own instance.
            primaryPasswordInput.setFilters(new InputFilter[]{InstrumentAPI.support(primaryFilterSurgeon, "3")
                    ? (InputFilter) primaryFilterSurgeon.surgeon$dispatch("3", new Object[]{this})
                    : new PasswordInputFilter()});
            primaryPasswordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
            // This input type starts the text masked, which matches the tag set next.
            primaryPasswordInput.setInputType(129);
            // The tag records the masked state for the eye toggle, with true meaning hidden; if it
            // is not a Boolean, the toggle does nothing.
            primaryPasswordInput.setTag(true);

            FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46.0f));
            inputParams.leftMargin = DimenUtil.dpToPx(56.0f);
            // The 42dp right margin keeps text away from the clear icon, which takes 24dp plus a
            // 14dp margin (38dp), leaving 4dp spare.
            inputParams.rightMargin = DimenUtil.dpToPx(42.0f);
            primaryFrame.addView(primaryPasswordInput, inputParams);

            primaryClearIcon = new ImageView(context);
            primaryClearIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_delete_password.png"));

            FrameLayout.LayoutParams clearParams = new FrameLayout.LayoutParams(
                    DimenUtil.dpToPx(24.0f),
                    DimenUtil.dpToPx(24.0f)
            );
            // 11dp above and below a 24dp icon fills the 46dp frame height exactly.
            clearParams.topMargin = DimenUtil.dpToPx(11.0f);
            clearParams.bottomMargin = DimenUtil.dpToPx(11.0f);
            clearParams.rightMargin = DimenUtil.dpToPx(14.0f);
            clearParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            // Hidden at first because the field starts empty; PrimaryPasswordWatcher shows it once
            // text arrives.
            primaryClearIcon.setVisibility(View.GONE);
            primaryFrame.addView(primaryClearIcon, clearParams);

            LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46.0f));
            frameParams.leftMargin = DimenUtil.dpToPx(20.0f);
            frameParams.rightMargin = DimenUtil.dpToPx(20.0f);
            frameParams.topMargin = DimenUtil.dpToPx(20.0f);
            frameParams.gravity = Gravity.CENTER;
            getCurrentRow().addView(primaryFrame, frameParams);

            FrameLayout confirmFrame = new FrameLayout(context);
            // The confirm frame uses a different helper than the primary frame's background, with
            // the same color value and 10dp radius.
            confirmFrame.setBackground(ResourceUtil.createStrokeRoundRectDrawable(0, 0, 0xFFF8F8F8, DimenUtil.dpToPx(10.0f)));

            confirmToggleContainer = new FrameLayout(context);
            confirmEyeIcon = new ImageView(context);
            FrameLayout.LayoutParams confirmEyeParams = new FrameLayout.LayoutParams(
                    DimenUtil.dpToPx(16.0f),
                    DimenUtil.dpToPx(16.0f)
            );
            confirmEyeIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_password_hide.png"));
            confirmEyeParams.leftMargin = DimenUtil.dpToPx(20.0f);
            confirmEyeParams.rightMargin = DimenUtil.dpToPx(20.0f);
            confirmEyeParams.gravity = Gravity.CENTER_VERTICAL;
            confirmToggleContainer.addView(confirmEyeIcon, confirmEyeParams);
            confirmFrame.addView(confirmToggleContainer, new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

            confirmPasswordInput = new EditText(context);
            confirmPasswordInput.setHint(ResourceUtil.getString(R.string.PasswordSettingDialog_1c85adc6));
            confirmPasswordInput.setBackground(new ColorDrawable(0));
            ISurgeon confirmFilterSurgeon = $surgeonFlag;
            confirmPasswordInput.setFilters(new InputFilter[]{InstrumentAPI.support(confirmFilterSurgeon, "3")
                    ? (InputFilter) confirmFilterSurgeon.surgeon$dispatch("3", new Object[]{this})
                    : new PasswordInputFilter()});
            confirmPasswordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
            confirmPasswordInput.setInputType(129);
            confirmPasswordInput.setTag(true);

            FrameLayout.LayoutParams confirmInputParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46.0f));
            // The same 56dp and 42dp margins as the primary input, because the eye and clear icon
            // widths are the same.
            confirmInputParams.rightMargin = DimenUtil.dpToPx(42.0f);
            confirmInputParams.leftMargin = DimenUtil.dpToPx(56.0f);
            confirmFrame.addView(confirmPasswordInput, confirmInputParams);

            confirmClearIcon = new ImageView(context);
            confirmClearIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_delete_password.png"));

            // Hidden at first; ConfirmPasswordWatcher shows it once this field has text.
            confirmClearIcon.setVisibility(View.GONE);
            FrameLayout.LayoutParams confirmClearParams = new FrameLayout.LayoutParams(
                    DimenUtil.dpToPx(24.0f),
                    DimenUtil.dpToPx(24.0f)
            );
            confirmClearParams.topMargin = DimenUtil.dpToPx(11.0f);
            confirmClearParams.bottomMargin = DimenUtil.dpToPx(11.0f);
            confirmClearParams.rightMargin = DimenUtil.dpToPx(14.0f);
            confirmClearParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            confirmFrame.addView(confirmClearIcon, confirmClearParams);

            LinearLayout.LayoutParams confirmFrameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46.0f));
            confirmFrameParams.leftMargin = DimenUtil.dpToPx(20.0f);
            confirmFrameParams.rightMargin = DimenUtil.dpToPx(20.0f);
            // A 14dp top margin sets the gap between the two frames, against 20dp above the first
            // frame.
            confirmFrameParams.topMargin = DimenUtil.dpToPx(14.0f);
            confirmFrameParams.gravity = Gravity.CENTER;
            getCurrentRow().addView(confirmFrame, confirmFrameParams);

            TextView hintText = new TextView(context);
            hintText.setText(ResourceUtil.getString(R.string.PasswordSettingDialog_978c979d));
            hintText.setTextColor(0x66000000);
            LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            hintParams.leftMargin = DimenUtil.dpToPx(20.0f);
            hintParams.topMargin = DimenUtil.dpToPx(14.0f);
            hintParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            getCurrentRow().addView(hintText, hintParams);

            addNewRow()
                    .addYesNoButton();
            // The buttons are looked up by id after addYesNoButton creates them, so these lookups
            // must follow that call.
            cancelButton = (DialogButton) findViewById(ProDialog3.ID_BUTTON_CANCEL);
            confirmButton = (DialogButton) findViewById(ProDialog3.ID_BUTTON_CONFIRM);
            // The confirm button starts with the disabled style and, further down, is made
            // unclickable; only PrimaryPasswordWatcher turns it back on.
            confirmButton.setDisabledStyle();
        }

        ISurgeon listenerSurgeon = $surgeonFlag;
        // Key "2" lets a patch replace all listener wiring; the local branch uses the views stored
        // by the layout block above.
        if (InstrumentAPI.support(listenerSurgeon, "2")) {
            listenerSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            primaryToggleContainer.setOnClickListener(view -> {

                // A click is ignored when the tag is not a Boolean.
                if (primaryPasswordInput.getTag() instanceof Boolean) {
                    boolean isHidden = (Boolean) primaryPasswordInput.getTag();
                    // If hidden, it switches to the open-eye image, flips the tag and drops the
                    // transformation so the text shows as typed; if shown, it restores the
                    // closed-eye image, the tag and a new PasswordTransformationMethod.
                    if (isHidden) {
                        primaryEyeIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_password_show.png"));
                        primaryPasswordInput.setTag(Boolean.valueOf(false));
                        primaryPasswordInput.setTransformationMethod(null);
                    } else {
                        primaryEyeIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_password_hide.png"));
                        primaryPasswordInput.setTag(Boolean.valueOf(true));
                        primaryPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
                    }

                    // After the transformation swap the caret is put after the last character,
                    // e.g. index 6 for a six-character password, so typing continues at the end.
                    if (primaryPasswordInput.getText() != null) {
                        primaryPasswordInput.setSelection(primaryPasswordInput.length());
                    }
                }
            });

            confirmToggleContainer.setOnClickListener(view -> {

                // The same toggle as the primary field, acting on the confirm field's own tag,
                // icon and text.
                if (confirmPasswordInput.getTag() instanceof Boolean) {
                    boolean isHidden = (Boolean) confirmPasswordInput.getTag();
                    if (isHidden) {
                        confirmEyeIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_password_show.png"));
                        confirmPasswordInput.setTag(Boolean.valueOf(false));
                        confirmPasswordInput.setTransformationMethod(null);
                    } else {
                        confirmEyeIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_password_hide.png"));
                        confirmPasswordInput.setTag(Boolean.valueOf(true));
                        confirmPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
                    }

                    if (confirmPasswordInput.getText() != null) {
                        confirmPasswordInput.setSelection(confirmPasswordInput.length());
                    }
                }
            });

            // The primary watcher drives the confirm button state and the primary clear icon; the
            // confirm watcher drives only its own clear icon.
            primaryPasswordInput.addTextChangedListener(new PrimaryPasswordWatcher(this));

            confirmPasswordInput.addTextChangedListener(new ConfirmPasswordWatcher(this));

            cancelButton.setOnClickListener(view -> onCancelClick(this, view));

            confirmButton.setOnClickListener(view -> onConfirmClick(this, view));

            // Together with the disabled style, this keeps an empty dialog from reaching
            // onConfirmClick until the primary field has text.
            confirmButton.setClickable(false);

            // Setting null text fires the field's watcher, which hides this icon again and, for
            // the primary field, disables the confirm button.
            primaryClearIcon.setOnClickListener(view -> {
                primaryPasswordInput.setText(null);
            });

            confirmClearIcon.setOnClickListener(view -> {
                confirmPasswordInput.setText(null);
            });
        }

        // This runs even when the layout is patched, so the keyboard opens with the dialog.
        primaryPasswordInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Static accessors let the watcher classes reach these private views; each returns whatever
     * the constructor stored.
     */
    static ImageView getPrimaryClearIcon(PasswordSettingDialog dialog) {
        return dialog.primaryClearIcon;
    }

    static ImageView getConfirmClearIcon(PasswordSettingDialog dialog) {
        return dialog.confirmClearIcon;
    }

    static DialogButton getConfirmButton(PasswordSettingDialog dialog) {
        return dialog.confirmButton;
    }

    // Cancelling reports a null password.
    public static void onCancelClick(PasswordSettingDialog dialog, View view) {
        PasswordSettingListener callback = dialog.callback;
        if (callback != null) {
            PDFSettingWindow.onPasswordInput(((PasswordDialogCallback) callback).settingWindow, null);
        }
        // The dialog closes whether or not a callback is set.
        dialog.dismiss();
    }

    public static void onConfirmClick(PasswordSettingDialog dialog, View view) {
        // If StringUtils2.isEmpty reports either field's text, a toast is shown and the dialog
        // stays open, so confirming needs both fields filled.
        if (StringUtils2.isEmpty(dialog.primaryPasswordInput.getText().toString())
                || StringUtils2.isEmpty(dialog.confirmPasswordInput.getText().toString())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PasswordSettingDialog_0c054417), 0);
        } else if (!StringUtils2.isEqual(dialog.primaryPasswordInput.getText().toString(),
                dialog.confirmPasswordInput.getText().toString())) {
            // Reached when both fields are non-empty but StringUtils2.isEqual reports them
            // different, e.g. "abc" and "abd"; the dialog stays open so they can be corrected.
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PasswordSettingDialog_fdb805e8), 0);
        } else {
            PasswordSettingListener callback = dialog.callback;
            if (callback != null) {
                // The confirm field's text is sent; the check above has already matched it to the
                // primary field's text.
                String confirmedPwd = dialog.confirmPasswordInput.getText().toString();
                PDFSettingWindow.onPasswordInput(((PasswordDialogCallback) callback).settingWindow, confirmedPwd);
            }
            dialog.dismiss();
        }
    }

    @Override
    protected LinearLayout.LayoutParams getButtonLayoutParams(int leftMargin, int rightMargin) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (LinearLayout.LayoutParams) surgeon.surgeon$dispatch("4",
                    new Object[]{this, leftMargin, rightMargin});
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 on both buttons makes them share the row's spare width equally.
        params.weight = 1.0f;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        final int scale = ResourceUtil.dimenScale;
        // Puts 24dp between the buttons and the hint line above, and 14dp below the buttons.
        params.topMargin = DimenUtil.dpToPx(24.0f);
        params.bottomMargin = DimenUtil.dpToPx(14.0f);
        return params;
    }

    @Override
    protected int getButtonMarginWithDialog() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Integer) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        final int scale = ResourceUtil.dimenScale;
        // 20dp matches the side margins of the input frames, so the buttons line up with them.
        return DimenUtil.dpToPx(20.0f);
    }

    @Override
    protected LinearLayout.LayoutParams getDefaultTitleLayoutParam() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (LinearLayout.LayoutParams) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Matches the left gravity set on the title text.
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        return params;
    }

    @Override
    protected int getTitleLeftPadding() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Integer) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        int scale = ResourceUtil.dimenScale;
        // The same 20dp as the frames' and hint's left margin, so the title, fields and hint share
        // one left edge.
        return DimenUtil.dpToPx(20.0f);
    }
}
