package loginhint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * The login hint of the camera asset guide: a rounded bar that asks the user to log in so the
 * assets are kept, with a login button. What it shows and what a click does come from its
 * {@link LoginHintPresenter}.
 */
public class LoginHintView extends LinearLayout {

    private final TextView hintText;
    private final TextView loginButton;
    private LoginHintPresenter presenter;

    public LoginHintView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtil.dp(12);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DimenUtil.dp(12));
        background.setColor(Color.parseColor("#F2F4F7"));
        setBackground(background);

        hintText = new TextView(context);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        hintText.setTextColor(Color.parseColor("#222222"));
        hintText.setText(ResourceUtil.getString(R.string.cloud_sync_account_unlogin));
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(hintText, textParams);

        loginButton = new TextView(context);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        loginButton.setTextColor(Color.WHITE);
        loginButton.setGravity(Gravity.CENTER);
        int horizontal = DimenUtil.dp(14);
        int vertical = DimenUtil.dp(6);
        loginButton.setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setCornerRadius(DimenUtil.dp(16));
        buttonBackground.setColor(Color.parseColor("#0D53FF"));
        loginButton.setBackground(buttonBackground);
        loginButton.setText(ResourceUtil.getString(R.string.not_login_error_anim_page_login_btn));
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.leftMargin = DimenUtil.dp(8);
        addView(loginButton, buttonParams);

        OnClickListener click = v -> {
            if (presenter != null) {
                presenter.onLoginClick();
            }
        };
        loginButton.setOnClickListener(click);
        setOnClickListener(click);
    }

    /** Binds the presenter and shows the hint for the current login state. */
    public void setPresenter(LoginHintPresenter presenter) {
        this.presenter = presenter;
        refresh();
    }

    public View getView() {
        return this;
    }

    /** Shows or hides the hint as the login state now asks. */
    public void refresh() {
        if (presenter != null) {
            setVisibility(presenter.shouldShowHint() ? VISIBLE : GONE);
        }
    }
}
