package com.alrivik.feature.evvevel.pull.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DimenUtil;

/**
 * The comment input of a live room: a bar at the bottom of the screen, over the soft keyboard,
 * with the text field and the send button. The keyboard opens with the dialog. The bar's height is
 * what the room's page is told to keep clear above the keyboard.
 */
public class LiveInputDialog extends Dialog {

    private final LinearLayout inputBar;
    private final EditText editText;
    private final TextView sendView;

    public LiveInputDialog(Context context) {
        super(context);
        int padding = DimenUtil.dpToPx(12.0F);

        inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        inputBar.setPadding(padding, DimenUtil.dpToPx(8.0F), padding, DimenUtil.dpToPx(8.0F));
        inputBar.setBackgroundColor(Color.WHITE);

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        editText.setHint("说点什么...");
        editText.setPadding(padding, 0, padding, 0);
        GradientDrawable fieldBackground = new GradientDrawable();
        fieldBackground.setColor(0xFFF2F3F5);
        fieldBackground.setCornerRadius(DimenUtil.dpToPx(18.0F));
        editText.setBackground(fieldBackground);
        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(36.0F), 1.0F);
        inputBar.addView(editText, fieldParams);

        sendView = new TextView(context);
        sendView.setText("发送");
        sendView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        sendView.setTextColor(0xFF0D53FF);
        sendView.setGravity(Gravity.CENTER);
        sendView.setPadding(padding, 0, 0, 0);
        // Enabled and shown once there is text (see the room's input length watcher).
        sendView.setEnabled(false);
        sendView.setVisibility(View.INVISIBLE);
        inputBar.addView(sendView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(inputBar);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void show() {
        super.show();
        editText.requestFocus();
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getSendView() {
        return sendView;
    }

    /** The height of the input bar in pixels; 0 before it was laid out. */
    public int getExtraViewHeight() {
        return inputBar.getHeight();
    }
}
