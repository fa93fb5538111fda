package com.alrivik.ui.prodialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * A ready-made confirm dialog: a title, a message and a "no" and a "yes" button, set through the
 * setters in any order and laid out when the dialog is first shown. Button clicks go to the
 * listener given to {@code setOnClickListener}; the ids are {@link #YES_BUTTON_ID} and
 * {@link #NO_BUTTON_ID}. The dialog type styles the yes button (see {@link BaseProDialog}).
 */
public class ProDialog2 extends BaseProDialog {

    /** Picks one entry of a list shown by a dialog. */
    public interface DialogSelectListener {
        void onItemSelected(int position);
    }

    private final boolean mWithCheckBox;
    private final boolean mWithCloseIcon;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private TextView.BufferType mMessageBufferType = TextView.BufferType.NORMAL;
    private int mMessageGravity = Gravity.CENTER_HORIZONTAL;
    private CharSequence mCheckBoxText;
    private String mYesText;
    private String mNoText;
    private int mDialogType = -1;
    private boolean mBuilt;
    private android.widget.TextView mTitleView;

    public ProDialog2(Context context) {
        this(context, false, false);
    }

    /**
     * @param withCheckBox  adds a check box row under the message ({@link #isChecked()})
     * @param withCloseIcon puts a close icon at the end of the title row
     */
    public ProDialog2(Context context, boolean withCheckBox, boolean withCloseIcon) {
        super(context);
        mWithCheckBox = withCheckBox;
        mWithCloseIcon = withCloseIcon;
    }

    // ---- title ----

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setTitleText(CharSequence title) {
        mTitle = title;
    }

    public void setDialogTitle(CharSequence title) {
        mTitle = title;
    }

    /** The title's text view (made on first use), e.g. to let a long title wrap. */
    public TextView getTitleView() {
        if (mTitleView == null) {
            mTitleView = new TextView(getContext());
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setSingleLine(true);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(17f));
            mTitleView.getPaint().setFakeBoldText(true);
            addThemeChangeableWidget(mTitleView, "Text_Black");
        }
        return mTitleView;
    }

    /** The dialog's root layout, for callers that add their own views to it. */
    public LinearLayout getDialogContainer() {
        return mRoot;
    }

    public LinearLayout getContentView() {
        return mRoot;
    }

    // ---- message ----

    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    /** Message kept as {@code type} text (for clickable spans), aligned by {@code gravity} (0: centred). */
    public void setMessage(CharSequence message, TextView.BufferType type, int gravity) {
        mMessage = message;
        mMessageBufferType = type;
        mMessageGravity = gravity == 0 ? Gravity.CENTER_HORIZONTAL : gravity;
    }

    public void setMessageText(CharSequence message) {
        mMessage = message;
    }

    public void setContentText(CharSequence message) {
        mMessage = message;
    }

    public void setContentText(CharSequence message, TextView.BufferType type, int gravity) {
        setMessage(message, type, gravity);
    }

    public void setDetail(CharSequence message) {
        mMessage = message;
    }

    public void setContent(CharSequence message) {
        mMessage = message;
    }

    public void setDialogContent(CharSequence message) {
        mMessage = message;
    }

    /** Alignment of the message text. */
    public void setContentGravity(int gravity) {
        mMessageGravity = gravity;
    }

    public void setCheckBoxText(CharSequence text) {
        mCheckBoxText = text;
    }

    // ---- buttons ----

    private int mButtonStyle;

    @Override
    public void setButtons(String yesText, String noText) {
        mYesText = yesText;
        mNoText = noText;
    }

    public void setButtonTexts(String yesText, String noText) {
        setButtons(yesText, noText);
    }

    public void setDialogButtonText(String yesText, String noText) {
        setButtons(yesText, noText);
    }

    /**
     * The button arrangement asked for by callers of the older dialog kit. This dialog always
     * lays out its no/yes pair the same way, so the style is kept for {@link #getButtonStyle()}.
     */
    public void setButtonStyle(int style) {
        mButtonStyle = style;
    }

    public int getButtonStyle() {
        return mButtonStyle;
    }

    /** Only a confirm button, with this text. */
    public void setConfirmText(String yesText) {
        setButtons(yesText, null);
    }

    /** Applied to the yes button once the buttons exist. */
    @Override
    public DialogCommandTarget setDialogType(int type) {
        mDialogType = type;
        if (mBuilt) {
            super.setDialogType(type);
        }
        return this;
    }

    @Override
    public void show() {
        build();
        super.show();
    }

    private void build() {
        if (mBuilt) {
            return;
        }
        mBuilt = true;
        if (mTitle != null) {
            addNewRow();
            if (mWithCloseIcon) {
                addTitleWithCloseIcon(mTitle);
            } else {
                TextView title = getTitleView();
                title.setText(mTitle);
                addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        if (mMessage != null) {
            addNewRow();
            TextView message = new TextView(getContext());
            message.setText(mMessage, mMessageBufferType);
            message.setGravity(mMessageGravity);
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14f));
            message.setLineSpacing(ResourceUtil.dpToPxF(4f), 1f);
            if (mMessageBufferType == TextView.BufferType.SPANNABLE) {
                message.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
            }
            addThemeChangeableWidget(message, "Text_Grey2");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(message, lp);
        }
        if (mWithCheckBox) {
            addNewRow();
            addCheckBox(mCheckBoxText != null ? mCheckBoxText : "");
        }
        if (mYesText != null || mNoText != null) {
            addNewRow();
            if (mYesText != null && mNoText != null) {
                addNoYesButton(mYesText, mNoText);
            } else if (mYesText != null) {
                addYesButton(mYesText);
            } else {
                addNoButton(mNoText);
            }
        } else {
            addNewRow();
            addNoYesButton();
        }
        if (mDialogType >= 0) {
            super.setDialogType(mDialogType);
        }
    }
}
