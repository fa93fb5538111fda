/*
 * A press-and-hold voice button: a bold, centered prompt inside a rounded ShadowLayout, colored
 * from resource keys. Touches drive the gesture. Press-down records the start Y and notifies the
 * listener. Moving more than 50 dp upward flips a slid-up state and broadcasts it over MessageBus,
 * and release or cancel sends a hide message. During a press, the parent WebPageLayer of the
 * address bar stops source-delegate touch dispatch, and release or cancel turns it back on.
 * setAddressBar must be called first, or the toggling is skipped.
 */
package com.alrivik.feature.searchpage.searchbar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.searchweb.window.WebPageLayer;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;
import com.alrivik.util.TouchFeedbackHelper;
import com.ucweb.common.util.msg.MessageDef;

import dimen.DimenUtil;
import message.MessageBus;

public class EvoVoiceView extends FrameLayout {

    @NonNull
    private final ShadowLayout shadowLayout;

    @NonNull
    private final TextView textView;

    /**
     * Y of the ACTION_DOWN in view coordinates; each move measures upward travel against it.
     */
    private float touchDownY;

    /**
     * Upward travel in pixels, equal to 50 dp, that must be exceeded before the gesture counts as
     * slid up.
     */
    private final float slideThreshold = ResourceUtil.dpToPx(50f);

    /**
     * Whether the current gesture is past the threshold; reset on each press-down and read on
     * release to pick the hide message.
     */
    private boolean slidUp;

    /**
     * Used only to reach its parent layer for toggling touch dispatch; while null, that toggling
     * does nothing.
     */
    @Nullable
    private AddressBar addressBar;

    /**
     * Optional; told about press-down and detach from the window.
     */
    @Nullable
    private EvoVoiceButtonListener buttonListener;

    /**
     * Color resource key for the prompt text; an empty key makes updateTheme use Text_Black.
     */
    @NonNull
    private final String textColorKey;
    
    /**
     * Passes an empty color key, so the text falls back to Text_Black.
     */
    public EvoVoiceView(Context context, int shadowStyle) {
        this(context, shadowStyle, "");
    }

    /**
     * Builds the shadow container with 10 dp rounded corners, nests the text in it and applies
     * colors once; textColorKey is assigned before updateTheme reads it.
     */
    public EvoVoiceView(Context context, int shadowStyle, @NonNull String textColorKey) {
        super(context);
        this.textColorKey = textColorKey;
        shadowLayout = new ShadowLayout(getContext());
        shadowLayout.setShadowStyle(shadowStyle);
        shadowLayout.setCornerRadius(DimenUtil.dpToPx(10f));
        textView = buildTextView();
        shadowLayout.addView(textView);
        addView(shadowLayout);
        // Runs last because it needs both textView and shadowLayout to exist.
        updateTheme();
    }

    private TextView buildTextView() {
        TextView textView = new TextView(getContext());
        textView.setText(ResourceUtil.getString(R.string.text_press_and_hold_to_speak));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(null, Typeface.BOLD);
        return textView;
    }

    public void setAddressBar(@NonNull AddressBar addressBar){
        this.addressBar = addressBar;
    }

    public void setEvoVoiceButtonListener(@Nullable EvoVoiceButtonListener listener) {
        buttonListener = listener;
    }

    /**
     * Only GONE moves the text out of the shadow container into this view; VISIBLE or INVISIBLE
     * later does not move it back.
     */
    public void setShadowLayoutVisibility(int visibility) {
        if (shadowLayout == null) {
            return;
        }
        shadowLayout.setVisibility(visibility);
        if (visibility == View.GONE) {
            // keep the text shown once the shadow container is gone
            shadowLayout.removeView(textView);
            // Guards against adding the text a second time when GONE is set repeatedly.
            if (indexOfChild(textView) == -1) {
                addView(textView);
            }
        }
    }

    public void setTextSize(int sizePx) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    /**
     * Reads colors from the current resources each time, so calling it again after a theme change
     * recolors text, shadow and background.
     */
    public void updateTheme() {
        if (TextUtils.isEmpty(textColorKey)) {
            textView.setTextColor(ResourceUtil.getColor("Text_Black"));
        } else {
            textView.setTextColor(ResourceUtil.getColor(textColorKey));
        }
        shadowLayout.setShadowColor(ResourceUtil.getColor("evo_voice_view_shadow_color"));
        shadowLayout.setContentColor(ResourceUtil.getColor("OnPage_Bg_White1"));
    }

    /**
     * Resets touch feedback and broadcasts the slid-up flag as the message argument; onTouchEvent
     * calls it only when the state flips, not on every move.
     */
    public void updateVoiceViewState(boolean slidUp) {
        TouchFeedbackHelper.INSTANCE.reset();
        MessageBus.getInstance().sendMessageWithArgs(MessageDef.MSG_UPDATE_EVO_VOICE_VIEW_STATE, 0, 0, slidUp);
    }

    @NonNull
    public TextView getTextView() {
        return textView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (buttonListener != null) {
            buttonListener.onDetachedFromWindow();
        }
    }

    /**
     * Returns true for every event, so this view receives the rest of the gesture after
     * ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        TouchFeedbackHelper touchFeedbackHelper = TouchFeedbackHelper.INSTANCE;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops the layer of the address bar from dispatching touches through its source
                // delegate while the press lasts.
                setEnableSourceDelegateDispatchTouchEvent(false);
                slidUp = false;
                touchDownY = event.getY();
                if (buttonListener != null) {
                    buttonListener.onPressDown();
                }
                touchFeedbackHelper.reset();
                break;

            case MotionEvent.ACTION_UP:
                touchFeedbackHelper.reset();
                // Released without sliding up sends the search-hide message with argument 1;
                // released after sliding up hides the voice page instead.
                if (!slidUp) {
                    MessageBus.getInstance().sendMessageWithArg(MessageDef.MSG_HIDE_EVO_VOICE_SEARCH, 1);
                    setEnableSourceDelegateDispatchTouchEvent(true);
                } else {
                    hideVoicePage();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                // Positive when the finger moved up, because screen Y grows downward; if 50 dp is
                // 75 px, down at 400 and a move to 320 gives 80 > 75, so the state becomes slid
                // up, and moving back to 350 gives 50, which reverts it.
                float delta = touchDownY - moveY;
                if (delta > slideThreshold) {
                    if (!slidUp) {
                        updateVoiceViewState(true);
                    }
                    slidUp = true;
                } else {
                    if (slidUp) {
                        updateVoiceViewState(false);
                    }
                    slidUp = false;
                }
                break;

            // A cancelled gesture hides the voice page whatever slidUp holds.
            case MotionEvent.ACTION_CANCEL:
                hideVoicePage();
                break;
        }
        return true;
    }

    /**
     * Also restores the source-delegate dispatch that press-down turned off.
     */
    private void hideVoicePage() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_HIDE_EVO_VOICE_PAGE);
        setEnableSourceDelegateDispatchTouchEvent(true);
    }

    /**
     * Handles two WebPageLayer classes from different packages; any other parent, or no address
     * bar, leaves dispatch unchanged.
     */
    private void setEnableSourceDelegateDispatchTouchEvent(boolean enable) {
        if (addressBar != null) {
            if (addressBar.getParent() instanceof WebPageLayer) {
                ((WebPageLayer) addressBar.getParent()).setEnableSourceDelegateDispatchTouchEvent(enable);
            } else if (addressBar.getParent() instanceof com.alrivik.feature.webwindow.WebPageLayer) {
                ((com.alrivik.feature.webwindow.WebPageLayer) addressBar.getParent()).setEnableSourceDelegateDispatchTouchEvent(enable);
            }
        }
    }
}
