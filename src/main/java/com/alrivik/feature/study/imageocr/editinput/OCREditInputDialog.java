/*
 * Shows a bottom-anchored, full-width dialog with a multi-line OCR text editor and a save button.
 * setText records the starting text, and each exit path compares the current text with it, passing
 * a changed flag and the text to the listener. The save button calls onSave, while a back press or
 * a tap outside the window calls onClose, or cancels the dialog when no listener is set. A
 * cancel() from elsewhere reports through onCancel. The inner view reads the dialog's listener and
 * original text directly, so with no listener set the save button does nothing.
 */
package com.alrivik.feature.study.imageocr.editinput;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.study.imageocr.view.CustomEditTextWithMaxHeight;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import ocredit.AiFullscreenDetectedResult;

import dimen.DimenUtils;

public class OCREditInputDialog extends Dialog {
    /**
     * Receives onSave, onClose and onCancel, and setListener also hands it to the edit text as its
     * action listener.
     */
    private AiFullscreenDetectedResult listener;
    private OCREditInputView inputView;
    /**
     * Text given to setText, which is the baseline for the changed flag. TextUtils.equals treats
     * two nulls as equal, but if setText was never called an empty input still counts as changed,
     * since "" differs from null.
     */
    private String originalText;

    public OCREditInputDialog(@NonNull Context context) {
        super(context, R.style.contextmenu);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.contextmenu_anim);

        inputView = new OCREditInputView(getContext());
        // Content width is pinned to the device width, matching the MATCH_PARENT window width set
        // above.
        setContentView(inputView, new FrameLayout.LayoutParams(ScreenHelper.INSTANCE.getDeviceWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    String inputText = inputView.editText.getText().toString();
                    listener.onCancel(!TextUtils.equals(inputText, originalText), inputText);
                }
            }
        });
        // Stops the framework from cancelling on back or an outside touch. onBackPressed and
        // onTouchEvent send those through confirmInput instead, which reports onClose rather than
        // onCancel.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Closing is left to the listener's onClose, which receives the dialog itself. Without a
     * listener the dialog cancels itself, and the cancel listener then stays silent because
     * listener is null.
     */
    private void confirmInput() {
        if (listener != null) {
            String inputText = inputView.editText.getText().toString();
            listener.onClose(this, !TextUtils.equals(inputText, originalText), inputText);
        } else {
            cancel();
        }
    }

    public void setListener(AiFullscreenDetectedResult listener) {
        this.listener = listener;
        inputView.editText.setOnActionListener(listener);
    }

    public void setText(String text) {
        originalText = text;
        inputView.editText.setText(text);
    }

    @Override
    public void onBackPressed() {
        confirmInput();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // A Dialog receives only touches its content views did not consume, so this sees taps on
        // empty space or outside the window.
        if (isShowing() && shouldCloseOnTouch(getContext(), event)) {
            confirmInput();
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        // Posted 100 ms after super.show() so it runs after the window has been shown. The cursor
        // is moved to the end only when there is text.
        ThreadManager.postDelayed(2, () -> {
            SystemUtil.showSoftInput(getContext());
            if (!TextUtils.isEmpty(inputView.editText.getText())) {
                inputView.editText.requestFocus();
                inputView.editText.setSelection(inputView.editText.getText().length());
            }
        }, 100);
    }

    // A touch released outside the window bounds (with slop) or an ACTION_OUTSIDE event closes the dialog.
    private boolean shouldCloseOnTouch(Context context, MotionEvent event) {
        boolean result;
        // Coordinates are relative to the window. With a slop of 16 px and a 1080 px wide decor
        // view, a release at x = 1100 exceeds 1096 and closes the dialog, while x = 1090 does not.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
            final View decorView = getWindow().getDecorView();
            result = (x < -slop) || (y < -slop)
                    || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
        } else result = event.getAction() == MotionEvent.ACTION_OUTSIDE;
        // No close is reported before the decor view exists.
        return result && getWindow().peekDecorView() != null;
    }

    /**
     * Non-static so that onClick can read the dialog's listener and originalText.
     */
    public class OCREditInputView extends FrameLayout implements ThemeChangeListener, View.OnClickListener {
        public LinearLayout container;
        public CustomEditTextWithMaxHeight editText;
        public TextView saveButton;

        public OCREditInputView(Context context) {
            super(context);
            LayoutInflater.from(getContext()).inflate(R.layout.camera_ocr_edit_input, this, true);
            container = findViewById(R.id.edit_input_container);
            editText = new CustomEditTextWithMaxHeight(getContext());
            int themeType = ResourceUtil.sThemeType;
            int padding = DimenUtils.dpToPx(12);
            editText.setTextSizeWithUnit(0, DimenUtils.dpToPx(12));
            editText.setTextColor(0xDB000000);
            editText.setPadding(padding, 0, padding, 0);
            editText.setMinHeight(DimenUtils.dpToPx(56));
            editText.setMaxHeight(DimenUtils.dpToPx(150));
            editText.setFilters(com.ui.edittext.TextView.NO_FILTERS);
            editText.setInFullScreenParent(false);
            editText.setSingleLine(false);
            editText.setTextIsSelectable(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = padding;
            // Index 0 puts the edit text ahead of the children inflated from the layout, with a 12
            // dp top margin.
            container.addView(editText, 0, lp);

            View line = new View(getContext());
            line.setBackgroundColor(0xFFF8F8F8);
            // Added to the root after inflation, so this 1 dp divider sits at the top-left of the
            // FrameLayout and draws over the inflated content.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(1)));

            saveButton = findViewById(R.id.save_btn);
            saveButton.setOnClickListener(this);
            // Applies the backgrounds once at construction; the same method reapplies them on each
            // theme change.
            onThemeChanged();
        }

        @Override
        public void onClick(View v) {
            if (listener == null) return;
            if (v == saveButton) {
                String inputText = editText.getText().toString();
                // Saving only reports to the listener and leaves the dialog open.
                listener.onSave(!TextUtils.equals(inputText, originalText), inputText);
            }
        }

        @Override
        public void onThemeChanged() {
            // Backgrounds use fixed colors: a white container, a light grey edit text rounded by
            // 10 dp and a blue save button rounded by 15 dp.
            container.setBackgroundColor(0xffffffff);
            int themeType = ResourceUtil.sThemeType;
            editText.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(10), 0xFFF8F8F8));
            saveButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(15), 0xFF0D53FF));
        }
    }
}
