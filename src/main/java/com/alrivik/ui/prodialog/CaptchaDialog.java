package com.alrivik.ui.prodialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Asks for the code shown in a captcha image before a login goes on: a title, the image (tapped,
 * it asks for a new one), a field for the code and a cancel and a confirm button. Confirm hands
 * the login name, the captcha id and the typed code to the listener; an empty code does nothing.
 */
public class CaptchaDialog extends BaseProDialog {

    /** Hears the user ask for a new image or submit a code. */
    public interface OnCaptchaListener {
        void onRefresh();

        void onSubmit(String loginName, String captchaId, String captchaCode);
    }

    private final String loginName;
    private final ImageView captchaView;
    private final EditText codeInput;
    private CharSequence title;
    private String captchaId;
    private OnCaptchaListener listener;
    private boolean built;

    public CaptchaDialog(Context context, String loginName) {
        super(context);
        this.loginName = loginName;
        captchaView = new ImageView(context);
        captchaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        captchaView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefresh();
            }
        });
        codeInput = new EditText(context);
        codeInput.setSingleLine(true);
        codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(15f));
        codeInput.setGravity(Gravity.CENTER);
        setOnClickListener((dialog, buttonId, param) -> {
            if (buttonId != YES_BUTTON_ID) {
                return false;
            }
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                // Stays open until a code is typed.
                return true;
            }
            if (listener != null) {
                listener.onSubmit(this.loginName, captchaId, code);
            }
            return false;
        });
    }

    public void setTitleText(CharSequence text) {
        title = text;
    }

    /** Shows the captcha with this id; imageUrl is where its image is loaded from. */
    public void setCaptcha(String captchaId, String imageUrl) {
        this.captchaId = captchaId;
        Glide.with(getContext()).load(imageUrl).into(captchaView);
    }

    /** Replaces the captcha after a refresh and clears the typed code. */
    public void updateCaptcha(String captchaId, String imageUrl) {
        setCaptcha(captchaId, imageUrl);
        codeInput.setText("");
    }

    public void setOnConfirmListener(OnCaptchaListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (!built) {
            built = true;
            if (title != null) {
                addNewRow();
                addTitle(title);
            }
            addNewRow();
            addView(captchaView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) ResourceUtil.dpToPxF(48f)));
            addNewRow();
            addView(codeInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            addNewRow();
            addNoYesButton();
        }
        super.show();
    }
}
