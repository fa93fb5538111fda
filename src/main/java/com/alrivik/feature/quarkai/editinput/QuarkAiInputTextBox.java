/*
 * Builds a framed, rounded input box: a multi-line edit field limited by a 2500-character input
 * filter plus the 2000-character watcher, with a send icon pinned to its bottom-right corner.
 * Tapping the icon passes the trimmed text to the callback set through setOnUploadListener, or
 * shows a toast when the text is blank. applyTheme resets the icon and text color and is called
 * once at the end of construction.
 */
package com.alrivik.feature.quarkai.editinput;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.edittext.CustomEditText;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import ui.drawable.ShapeDrawables;
import util.DimenUtil;

public class QuarkAiInputTextBox extends FrameLayout {

    private CustomEditText editText;
    private ImageView sendIcon;
    private ValueCallback<String> uploadCallback;
    /**
     * Applied to the edit field only in the constructor; later calls to setActiveTextColor store
     * the value without changing the displayed color.
     */
    private int activeTextColor;

    public QuarkAiInputTextBox(Context context) {
        super(context);
        activeTextColor = ResourceUtil.getColor("default_maintext_gray");
        editText = new CustomEditText(getContext());
        editText.setTextSizeByUnit(0, (int) ResourceUtil.getDimension(R.dimen.search_address_bar_text_size));
        editText.setMaxLines(6);
        editText.setMinLines(1);
        editText.setHint("有问题随时来 cue 我");
        editText.setHintTextColor(ResourceUtil.getColor("Text_Blue_Ai"));
        // The 45dp right padding keeps typed text from running under the 24dp send icon, which
        // sits 16dp from the right edge, so 40dp of that edge is covered.
        editText.setPadding(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(10.0f), DimenUtil.dpToPx(45.0f), DimenUtil.dpToPx(10.0f));
        editText.setMinHeight(DimenUtil.dpToPx(50.0f));
        setTextColor(activeTextColor);
        editText.setBackground(ShapeDrawables.createStrokedRoundRect(ResourceUtil.getColor("page_bg_white"), Color.parseColor("#356FFF"), 2.0f, 10.0f));
        addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // The filter rejects input past 2500 characters as it is entered, and the watcher then
        // trims anything above 2000, so a 2400-character paste ends at 2000.
        InputFilter[] inputFilter = {new InputFilter.LengthFilter(2500)};
        editText.setFilters(inputFilter);
        editText.addInputTextWatcher(new LengthLimitTextWatcher());

        sendIcon = new ImageView(getContext());
        sendIcon.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                // With no listener set, a tap on non-empty text does nothing.
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(editText.getText().toString().trim());
                }
            } else {
                ToastManager.getInstance().showToast("你输入的内容为空哦~", Toast.LENGTH_SHORT);
            }
        });
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
        fl.gravity = Gravity.BOTTOM | Gravity.END;
        fl.bottomMargin = DimenUtil.dpToPx(13f);
        fl.rightMargin = DimenUtil.dpToPx(16f);
        addView(sendIcon, fl);
        applyTheme();
    }

    private void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void applyTheme() {
        sendIcon.setImageResource(R.drawable.icon_ai_send);
        editText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    public void requestInputFocus() {
        editText.requestFocus();
    }

    public CustomEditText getEditText() {
        return editText;
    }

    public String getText() {
        // Returns the raw, untrimmed text, or an empty string when the field has no Editable.
        return editText.getText() != null ? editText.getText().toString() : "";
    }

    public void setActiveTextColor(int activeTextColor) {
        this.activeTextColor = activeTextColor;
    }

    public void setOnUploadListener(ValueCallback<String> callback) {
        uploadCallback = callback;
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
