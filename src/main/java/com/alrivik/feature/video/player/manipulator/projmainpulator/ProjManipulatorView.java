/*
 * Builds an opaque, clickable, full-size cover with a centered column of state text, device name
 * and a row of two outlined buttons. show and hide drive the visibility, setState drives the state
 * text, and the two listener setters wire the clicks; the view itself never acts on the buttons.
 * The constructor leaves it in STATE_CONNECTING and GONE, so callers must call show with a
 * non-empty device name to reveal it.
 */
package com.alrivik.feature.video.player.manipulator.projmainpulator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * The cover the player shows while its video is projected (cast) to another screen: which device
 * plays it, the projection state, and buttons to change the device or stop projecting. It hides
 * the local picture, so it is opaque; without a projection it is GONE.
 */
public class ProjManipulatorView extends FrameLayout {

    /**
     * Texts fixed in code: the first three are the state line for STATE_PLAYING, STATE_CONNECTING
     * and STATE_FAILED, and the last two are the button labels.
     */
    static final String TEXT_PROJECTING = "正在投屏";
    static final String TEXT_CONNECTING = "正在连接";
    static final String TEXT_FAILED = "投屏失败";
    static final String TEXT_CHANGE_DEVICE = "换设备";
    static final String TEXT_EXIT = "退出投屏";

    /** Projection states shown by the cover. */
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_FAILED = 2;

    private final TextView deviceView;
    private final TextView stateView;
    private final TextView changeDeviceButton;
    private final TextView exitButton;
    /**
     * After setState this always holds one of the three STATE_ constants.
     */
    private int state = STATE_CONNECTING;

    public ProjManipulatorView(Context context) {
        super(context);
        setBackgroundColor(0xFF101010);
        // A clickable view consumes touches, so taps on the cover don't reach the player views
        // under it.
        setClickable(true);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Centers each line of the column horizontally, so a short device name sits under the
        // middle of the state text.
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        stateView = new TextView(context);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        stateView.setTextColor(0x99FFFFFF);
        column.addView(stateView);

        deviceView = new TextView(context);
        deviceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        deviceView.setTextColor(0xFFFFFFFF);
        // A long device name stays on one line and is cut with an ellipsis at the end.
        deviceView.setSingleLine(true);
        deviceView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams deviceParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        deviceParams.topMargin = ResourceUtil.dpToPx(4f);
        column.addView(deviceView, deviceParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        changeDeviceButton = createButton(context, TEXT_CHANGE_DEVICE);
        exitButton = createButton(context, TEXT_EXIT);
        LinearLayout.LayoutParams changeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The right margin on the first button makes the gap between the two buttons.
        changeParams.rightMargin = ResourceUtil.dpToPx(12f);
        buttons.addView(changeDeviceButton, changeParams);
        buttons.addView(exitButton);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = ResourceUtil.dpToPx(12f);
        column.addView(buttons, buttonsParams);

        // The column wraps its content and sits in the center of the cover.
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Sets the initial state text, since the state field alone doesn't fill the text view.
        setState(STATE_CONNECTING);
        setVisibility(GONE);
    }

    /**
     * Returns a label with horizontal padding of 12 dp, vertical padding of 5 dp, and a 1 dp
     * half-white rounded outline with no fill.
     */
    private static TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        button.setTextColor(0xFFFFFFFF);
        int h = ResourceUtil.dpToPx(12f);
        int v = ResourceUtil.dpToPx(5f);
        button.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setStroke(ResourceUtil.dpToPx(1f), 0x80FFFFFF);
        background.setCornerRadius(ResourceUtil.dpToPx(14f));
        button.setBackground(background);
        return button;
    }

    /** Shows the cover for a projection to deviceName; null or empty hides it. */
    public void show(String deviceName) {
        // An empty name hides the cover rather than showing a blank device line; the state is left
        // as it was.
        if (TextUtils.isEmpty(deviceName)) {
            setVisibility(GONE);
            return;
        }
        deviceView.setText(deviceName);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        // Only VISIBLE counts as showing; INVISIBLE and GONE both return false.
        return getVisibility() == VISIBLE;
    }

    public int getState() {
        return state;
    }

    /** One of the STATE_ constants; an unknown value counts as connecting. */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_PLAYING:
                stateView.setText(TEXT_PROJECTING);
                break;
            case STATE_FAILED:
                stateView.setText(TEXT_FAILED);
                break;
            default:
                // An unknown value, for example 5, is stored as STATE_CONNECTING, which keeps
                // getState within the three constants.
                this.state = STATE_CONNECTING;
                stateView.setText(TEXT_CONNECTING);
                break;
        }
    }

    public void setDeviceName(String deviceName) {
        // Unlike show, this changes neither visibility nor state and accepts an empty name.
        deviceView.setText(deviceName);
    }

    public View getChangeDeviceButton() {
        return changeDeviceButton;
    }

    public View getExitButton() {
        return exitButton;
    }

    public void setOnChangeDeviceClickListener(View.OnClickListener listener) {
        // Each setter replaces the button's earlier listener; passing null removes it.
        changeDeviceButton.setOnClickListener(listener);
    }

    public void setOnExitClickListener(View.OnClickListener listener) {
        exitButton.setOnClickListener(listener);
    }
}
