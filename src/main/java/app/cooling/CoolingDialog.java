/*
 * Shows a confirmation dialog with a hint and two buttons, logs the user's choice to StatAgent and
 * runs the matching Runnable from its DialogActionCallback. Choices arrive through onClick for the
 * buttons or through cancel() for outside touches, and actionTaken stops a handled click from
 * being reported again by cancel(). The cancel() path and both button paths unregister from
 * ConflictEventBus and close the dialog, and onThemeChange repaints it from theme color keys.
 */
package app.cooling;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.login.LoginStatConstants;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.HashMap;

import appcontext.AppContextHolder;
import conflictevent.ConflictEventBus;

public class CoolingDialog extends BaseProDialog implements ConflictEventBus.ConflictEventListener {
    /**
     * Set on any click so that a later cancel() skips its stat and callbacks; nothing resets it.
     */
    private boolean actionTaken = false;

    /**
     * Has no methods; cancel() and onClick() cast it to DialogActionCallback, so setCallback needs
     * that class or null.
     */
    public interface DialogCallback {
    }

    private DialogCallback callback;

    private LinearLayout container;
    private TextView hintText;
    private TextView cancelButton;
    private TextView loginButton;

    public CoolingDialog(Context context) {
        super(context);

        // Inflated with getCurrentRow() as the layout-params parent but not attached;
        // setContentView attaches it.
        View view = getLayoutInflater().inflate(R.layout.personal_logout_cooling_confirm, getCurrentRow(), false);
        setContentView(view);

        container = view.findViewById(R.id.personal_logout_cooling_confirm_container);
        hintText = view.findViewById(R.id.personal_logout_cooling_text);
        cancelButton = view.findViewById(R.id.btn_cancel);
        loginButton = view.findViewById(R.id.btn_login);

        // Registered here; cancel() and both button branches of onClick() unregister it.
        ConflictEventBus.getInstance().register(this);
        // 设置按钮文案
        cancelButton.setText(ResourceUtil.getString(R.string.mobile_login_cancel));
        loginButton.setText(ResourceUtil.getString(R.string.mobile_login_confirm));

        // Both buttons share one listener, and onClick(View) tells them apart by view id.
        cancelButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // 允许点击空白区域关闭弹窗，执行取消登录回调
        setCanceledOnTouchOutside(true);
    }

    /**
     * Runs on outside touches and on any other call to cancel(). Unless a click was already
     * handled, it logs stat button 0, and if a callback is set it dismisses the callback's dialog,
     * clears the helper's tracked dialog and then runs onCancel. It always unregisters and ends
     * with super.cancel().
     */
    @Override
    public void cancel() {
        // 用户点击空白区域取消弹窗，执行取消登录逻辑
        if (!actionTaken) {
            // 统计：用户点击空白区域取消
            HashMap<String, String> params = new HashMap<>();
            params.put("button", "0"); // 0表示点击空白区域
            StatAgent.trackEvent(LoginStatConstants.COOLING_CANCEL_CLICK, params);

            if (callback != null) {
                DialogActionCallback actionCallback = (DialogActionCallback) callback;
                ULog.i("CoolingDialogHelper", "用户取消冷静期登录");
                actionCallback.dialog.dismiss();
                CoolingDialogHelper.setCurrentDialog(null);
                if (actionCallback.onCancel != null) {
                    actionCallback.onCancel.run();
                }
            }
        }
        ConflictEventBus.getInstance().unregister(this);
        super.cancel();
    }

    @Override
    protected int getDialogWidth() {
        // Orientation comes from AppContextHolder's context, not from this dialog; the fixed
        // landscape width is used only when that context is an Activity in landscape, otherwise
        // the dialog takes the full width.
        if (AppContextHolder.getContext() instanceof Activity && ((Activity) AppContextHolder.getContext()).getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            return (int) ResourceUtil.getDimension(R.dimen.landscape_screen_dialog_width);
        }
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Sets actionTaken first. The cancel button logs stat button 1 and runs onCancel; the login
     * button logs its stat with an empty map and runs onLogin. Each branch dismisses the
     * callback's dialog and clears the helper's tracked dialog before running the Runnable, then
     * unregisters and dismisses. A click on any other view only sets the flag.
     */
    @Override
    public void onClick(View v) {
        actionTaken = true;
        if (v.getId() == R.id.btn_cancel) {
            // 统计：用户点击"取消登录"按钮
            HashMap<String, String> params = new HashMap<>();
            params.put("button", "1"); // 1表示点击取消登录按钮
            StatAgent.trackEvent(LoginStatConstants.COOLING_CANCEL_CLICK, params);
            if (callback != null) {
                DialogActionCallback actionCallback = (DialogActionCallback) callback;
                ULog.i("CoolingDialogHelper", "用户取消冷静期登录");
                actionCallback.dialog.dismiss();
                CoolingDialogHelper.setCurrentDialog(null);
                if (actionCallback.onCancel != null) {
                    actionCallback.onCancel.run();
                }
            }
            ConflictEventBus.getInstance().unregister(this);
            dismiss();
        } else if (v.getId() == R.id.btn_login) {
            // 统计：用户点击"取消注销并登录"按钮
            HashMap<String, String> params = new HashMap<>();
            StatAgent.trackEvent(LoginStatConstants.COOLING_LOGIN_CLICK, params);
            if (callback != null) {
                DialogActionCallback actionCallback = (DialogActionCallback) callback;
                ULog.i("CoolingDialogHelper", "用户确认取消注销并登录");
                actionCallback.dialog.dismiss();
                CoolingDialogHelper.setCurrentDialog(null);
                if (actionCallback.onLogin != null) {
                    actionCallback.onLogin.run();
                }
            }
            ConflictEventBus.getInstance().unregister(this);
            dismiss();
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();

        // Radii are read from dimension resources and truncated to int pixels on every theme
        // change.
        int normalCorner = (int) ResourceUtil.getDimension(R.dimen.dd24);
        int smallCorner = (int) ResourceUtil.getDimension(R.dimen.dd12);

        // 设置背景与文本颜色
        container.setBackground(new RoundRectDrawable(normalCorner, normalCorner,
                0, 0, ResourceUtil.getColor("OnPage_Bg_White")));

        // Colors are looked up by theme key each time, so a theme switch repaints the container,
        // the hint and both buttons.
        hintText.setTextColor(ResourceUtil.getColor("Text_Black"));

        cancelButton.setBackground(new RoundRectDrawable(smallCorner, ResourceUtil.getColor("Button_Grey")));
        cancelButton.setTextColor(ResourceUtil.getColor("Text_Black"));

        loginButton.setBackground(new RoundRectDrawable(smallCorner, ResourceUtil.getColor("Button_Blue")));
        loginButton.setTextColor(ResourceUtil.getColor("White_Constant100"));
    }

    /**
     * Without a callback, cancel() and onClick() still log stats and close the dialog, but they
     * run no Runnable.
     */
    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }
}
