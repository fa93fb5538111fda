package com.alrivik.ui.prodialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Base dialog of the app. Used on its own it is a message dialog: a title, a message and up to
 * two buttons, built when it is first shown. With dialog type {@link #TYPE_CHECK_MESSAGE} the
 * message is the label of a check box that {@link #isChecked()} reports. A button click goes to
 * the {@link DialogClickHandler}; the dialog closes unless the handler returns true.
 *
 * <p>Subclasses that set their own content view never get the built layout.
 */
public class ProDialog extends Dialog {

    public static final int ID_BUTTON_YES = DialogCommandTarget.YES_BUTTON_ID;
    public static final int ID_BUTTON_NO = DialogCommandTarget.NO_BUTTON_ID;
    public static final int BUTTON_CONFIRM = DialogCommandTarget.CONFIRM_BUTTON_ID;

    /** Plain message. */
    public static final int TYPE_MESSAGE = 0;
    /** The message is the label of a check box. */
    public static final int TYPE_CHECK_MESSAGE = 1;

    /** Text of the "no" button; filled by the dialogs that build their own buttons. */
    public static String NO_TEXT;

    /** Receives the index of the action the user picked in a dialog. */
    public interface DialogActionListener {
        void onDialogAction(int action);
    }

    private CharSequence mTitleText;
    private CharSequence mMessage;
    private String mYesText;
    private String mNoText;
    private int mDialogType = TYPE_MESSAGE;
    private boolean mChecked;
    private boolean mOwnContent;
    private boolean mSimpleUsed;
    private CheckBox mCheckBox;
    private DialogClickHandler mSimpleClickHandler;

    public ProDialog(Context context) {
        super(context);
    }

    public ProDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ProDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void setContentView(int layoutResID) {
        mOwnContent = true;
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        mOwnContent = true;
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mOwnContent = true;
        super.setContentView(view, params);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleText = title;
        mSimpleUsed = true;
        super.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        mSimpleUsed = true;
    }

    /**
     * Sets the dialog type. Returns the dialog as a command target for chained calls when it is
     * one (the row-building dialogs), else null.
     */
    public DialogCommandTarget setDialogType(int type) {
        mDialogType = type;
        mSimpleUsed = true;
        return this instanceof DialogCommandTarget ? (DialogCommandTarget) this : null;
    }

    /** Texts of the confirm and the cancel button; a null text leaves that button out. */
    public void setButtons(String yesText, String noText) {
        mYesText = yesText;
        mNoText = noText;
        mSimpleUsed = true;
    }

    public void setOnClickListener(DialogClickHandler listener) {
        mSimpleClickHandler = listener;
    }

    /** State of the check box of a {@link #TYPE_CHECK_MESSAGE} dialog. */
    public boolean isChecked() {
        return mCheckBox != null ? mCheckBox.isChecked() : mChecked;
    }

    @Override
    public void show() {
        if (mSimpleUsed && !mOwnContent) {
            buildSimpleContent();
        }
        super.show();
    }

    private void buildSimpleContent() {
        Context context = getContext();
        int pad = ResourceUtil.dpToPx(20f);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackground(ResourceUtil.getRoundRectDrawable(ResourceUtil.dpToPx(16f),
                ResourceUtil.getColor("OnPage_Bg_White")));

        if (mTitleText != null) {
            TextView title = new TextView(context);
            title.setId(ProDialog3.ID_TITLE);
            title.setText(mTitleText);
            title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(18f));
            title.setTextColor(ResourceUtil.getColor("Text_Black"));
            title.setGravity(Gravity.CENTER);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mMessage != null) {
            TextView message;
            if (mDialogType == TYPE_CHECK_MESSAGE) {
                mCheckBox = new CheckBox(context);
                mCheckBox.setChecked(mChecked);
                mCheckBox.setOnCheckedChangeListener((b, checked) -> mChecked = checked);
                message = mCheckBox;
            } else {
                message = new TextView(context);
            }
            message.setText(mMessage);
            message.setTextColor(ResourceUtil.getColor("Text_Grey2"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = ResourceUtil.dpToPx(12f);
            root.addView(message, lp);
        }
        if (mYesText != null || mNoText != null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLp.topMargin = ResourceUtil.dpToPx(20f);
            if (mNoText != null) {
                row.addView(makeButton(context, mNoText, ID_BUTTON_NO, "Button_Grey", "Text_Black"),
                        new LinearLayout.LayoutParams(0, ResourceUtil.dpToPx(44f), 1f));
            }
            if (mYesText != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ResourceUtil.dpToPx(44f), 1f);
                if (mNoText != null) {
                    lp.leftMargin = ResourceUtil.dpToPx(12f);
                }
                row.addView(makeButton(context, mYesText, ID_BUTTON_YES, "Button_Blue", "White_Constant"), lp);
            }
            root.addView(row, rowLp);
        }
        super.setContentView(root);
    }

    private TextView makeButton(Context context, String text, int id, String bgColor, String textColor) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ResourceUtil.getColor(textColor));
        button.setBackground(ResourceUtil.getRoundRectDrawable(ResourceUtil.dpToPx(12f), ResourceUtil.getColor(bgColor)));
        button.setOnClickListener(this::onSimpleButtonClick);
        return button;
    }

    private void onSimpleButtonClick(View v) {
        boolean keepOpen = false;
        if (mSimpleClickHandler != null) {
            // This plain dialog is no command target; the handler knows its dialog already.
            keepOpen = mSimpleClickHandler.onDialogClick(null, v.getId(), null);
        }
        if (!keepOpen) {
            dismiss();
        }
    }
}
