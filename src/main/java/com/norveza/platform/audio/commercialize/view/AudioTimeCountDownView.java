/*
 * Shows a rounded listening count-down bar with a close button and an extend link, hidden or shown
 * according to the commercial config pushed to it through CommercialConfigListener. The view is
 * registered with ListenerRegistry only while attached, and each config update is posted to its UI
 * thread, asking for VISIBLE only when online video ads are enabled. Three pieces of state decide
 * what appears: the wanted state in the visibility field, captionState, which keeps the bar hidden
 * while captions show, and the shared AudioManager2.exiting flag, set by close, which forces it
 * hidden.
 */
package com.norveza.platform.audio.commercialize.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.platform.audio.commercialize.AudioCommercialManager;
import com.norveza.platform.audio.commercialize.AudioCommercialTracker;
import com.norveza.platform.audio.commercialize.bean.AudioCommercialConfig;
import com.norveza.platform.audio.view.CountDownCallback;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.support.audio.facade.AudioManager2;

import listener.CommercialConfigListener;

import config.ConfigHelper;

import listener.ListenerRegistry;

public class AudioTimeCountDownView extends RelativeLayout implements CommercialConfigListener {

    private TextView countdownText;
    private ImageView closeButton;
    private TextView getMoreText;

    private ImageView tipsIcon;

    private OnVisibilityChangedListener visibilityListener;
    /**
     * Last visibility asked for through setGlobalVisibility, kept apart from the real visibility
     * so it can be restored when captions go away; starting at GONE makes the first enabling
     * config count as a first show.
     */
    private int visibility = GONE;
    private boolean captionState = false;

    public AudioTimeCountDownView(Context context) {
        super(context);
        initView(context);
    }

    public AudioTimeCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioTimeCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot true so the layout's children become children of this view,
        // which the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.audio_countdown_view, this, true);

        countdownText = findViewById(R.id.tv_countdown);
        closeButton = findViewById(R.id.iv_close);
        tipsIcon = findViewById(R.id.iv_tips);
        getMoreText = findViewById(R.id.tv_get_more);

        getMoreText.setText("去延长");

        int padding = DensityUtils.dip2px(getContext(), 10f);

        setBackground(DrawableUtils2.createRoundRectDrawable(
                padding,
                padding,
                padding,
                padding,
                ConfigHelper.getColor("", "listen_countdown_bg")
        ));

        countdownText.setTextColor(Color.parseColor("#88FFFFFF"));
        getMoreText.setTextColor(Color.parseColor("#FFFFFF"));

        // exiting is set before setGlobalVisibility, so that call takes its exiting branch and
        // hides the bar; later config updates are also forced hidden while the flag stays true.
        closeButton.setOnClickListener(v -> {
            AudioManager2.exiting = true;
            setGlobalVisibility(GONE);
        });

        // Bounds are set by hand to 14dp square because setCompoundDrawables draws with the
        // drawable's own bounds.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.qk_tts_time_count_down_arrow_icon);
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtils.dip2px(getContext(), 14f), DensityUtils.dip2px(getContext(), 14f));
            getMoreText.setCompoundDrawables(null, null, drawable, null);
        }

        getMoreText.setOnClickListener(new ExtendClickListener());
    }

    @Override
    public void onConfigUpdated(@Nullable AudioCommercialConfig commercialConfig) {
        String.valueOf(commercialConfig != null);
        this.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read before setGlobalVisibility changes the field. With the field GONE and
                    // ads enabled, the field becomes VISIBLE, so the exposure is tracked and the
                    // listener told true, on top of the call setGlobalVisibility makes itself. If
                    // exiting or captions block the change, the field stays GONE and nothing is
                    // tracked.
                    boolean isFirstSet = visibility == GONE;
                    if (commercialConfig != null && commercialConfig.isOnlineVideoAdEnable()) {
                        AudioCommercialManager.getInstance();
                    }

                    setGlobalVisibility(commercialConfig != null && commercialConfig.isOnlineVideoAdEnable() ? VISIBLE : GONE);

                    if (isFirstSet && visibility == VISIBLE) {
                        AudioCommercialTracker.trackLeftTimeExpo();
                        if (visibilityListener != null) {
                            ((CountDownCallback) visibilityListener).onCountDownChanged(true);
                        }
                    }
                    if (!isFirstSet && visibility == GONE) {
                        if (visibilityListener != null) {
                            ((CountDownCallback) visibilityListener).onCountDownChanged(false);
                        }
                    }
                }catch (Exception e){
                    e.toString();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Config updates arrive only while attached; detaching also drops the listener, so it must
        // be set again after reattaching.
        ListenerRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ListenerRegistry.unregister(this);
        if (visibilityListener != null) {
            visibilityListener = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing when the state is unchanged, and moves the real visibility only when the wanted
     * state is VISIBLE. It calls setVisibility directly, so the exiting check in
     * setGlobalVisibility does not apply here.
     */
    public void setCaptionState(boolean captionState) {
        if (this.captionState == captionState) {
            return;
        }
        if (visibility == VISIBLE) {
            if (captionState) {
                setVisibility(GONE);
                if (visibilityListener != null) {
                    ((CountDownCallback) visibilityListener).onCountDownChanged(false);
                }
            } else {
                setVisibility(VISIBLE);
                if (visibilityListener != null) {
                    ((CountDownCallback) visibilityListener).onCountDownChanged(true);
                }
            }
        }
        this.captionState = captionState;
    }

    /**
     * Checks run in this order: exiting hides the bar without touching the stored wanted state,
     * captions block any change, and only when the real visibility differs is the field updated
     * and the listener told.
     */
    public void setGlobalVisibility(int visibility) {
        if (AudioManager2.exiting) {
            if (getVisibility() != GONE) {
                if (getVisibility() != GONE) {
                    setVisibility(GONE);
                }
                if (visibilityListener != null) {
                    ((CountDownCallback) visibilityListener).onCountDownChanged(false);
                }
            }
            return;
        }
        if (captionState) {
            // 字幕展示中 不作变更
            return;
        }
        if (getVisibility() != visibility) {
            this.visibility = visibility;
            if (getVisibility() != visibility) {
                setVisibility(visibility);
            }
            if (visibilityListener != null) {
                ((CountDownCallback) visibilityListener).onCountDownChanged(visibility == VISIBLE);
            }
        }
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Unlike setCaptionState this always acts, telling the listener false when captions turn on
     * even if the bar was already hidden; turning them off replays the stored wanted visibility
     * through setGlobalVisibility.
     */
    public void setVisibleWhenCaptionStateChange(boolean state) {
        captionState = state;
        if (captionState) {
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
            if (visibilityListener != null) {
                ((CountDownCallback) visibilityListener).onCountDownChanged(false);
            }
        } else {
            setGlobalVisibility(visibility);
        }
    }

    /**
     * Listeners given to setOnVisibilityChangedListener are cast to CountDownCallback before each
     * call.
     */
    public interface OnVisibilityChangedListener {
        /** The count-down became visible (true) or hidden (false). */
        void onCountDownChanged(boolean visible);
    }
}
