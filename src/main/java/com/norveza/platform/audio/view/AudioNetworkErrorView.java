/*
 * Shows a no-network panel inflated from a layout and runs a retry flow from two tap targets: the
 * check-network text and the retry button. Each tap checks connectivity through AudioUtils. If the
 * network is up, it calls the stored retryListener at once. If it is down and the Wi-Fi view
 * exists, it disables the retry button, starts the Wi-Fi animation and swaps the error text for a
 * fixed message; 800 ms later it restores the saved text, stops the animation, re-enables the
 * button and calls the listener only if the network has come back. The check-network text is wired
 * during construction, the retry button only once a retry listener is set.
 */
package com.norveza.platform.audio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.audio.AudioUtils;

public class AudioNetworkErrorView extends FrameLayout {

    Context context;
    private AudioWiFiView wifiView;

    private LinearLayout errorContainer;
    private TextView errorText;
    private TextView retryButton; //重试按钮
    /**
     * Shared by both tap targets. The check-network handler reads it at click time, so that tap
     * only re-checks and animates until setRetryClickListener or setNoNetRetryClickListener has
     * stored a listener.
     */
    View.OnClickListener retryListener;
    private TextView checkNetworkText;

    public AudioNetworkErrorView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // No parent is passed, so the root's own layout attributes are not applied; addView then
        // gives it this FrameLayout's default layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.audio_no_network, null, false);
        view.setVisibility(VISIBLE);
        addView(view);
        // These lookups run after addView because findViewById searches this frame's children. The
        // ids must exist in that layout, or the fields stay null and the listener setup below
        // throws.
        errorContainer = findViewById(R.id.include_error);
        errorText = findViewById(R.id.none_text);
        retryButton = findViewById(R.id.retry);
        wifiView = findViewById(R.id.none_image);
        checkNetworkText = findViewById(R.id.check_network);
        ImageView errorImageView = findViewById(R.id.error_image);
        checkNetworkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView tv = retryButton;
                final TextView errorMsg = errorText;
                // Online: retry immediately. The button is made clickable again in case a pending
                // offline attempt had disabled it.
                if (AudioUtils.isNetworkAvailable(getContext())) {
                    tv.setClickable(true);
                    if (retryListener != null) {
                        retryListener.onClick(tv);
                    }

                } else {
                    if (wifiView != null) {
                        // Disabling the retry button keeps taps on it from starting a second
                        // animation and delayed check while this one is pending.
                        tv.setClickable(false);
                        // The current error text is captured before it is overwritten so the
                        // delayed task can put it back.
                        final CharSequence text = errorMsg.getText();
                        if (wifiView != null) {
                            wifiView.start();
                            errorMsg.setText("正在连接网络...");
                        }

                        // After 800 ms the UI is restored first and connectivity is checked again.
                        // The listener runs only if the network is now up, so a retry that is
                        // still offline ends with the original message back and no callback.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (wifiView != null) {
                                    if (errorMsg != null) {
                                        errorMsg.setText(text);
                                    }
                                    wifiView.stop();
                                    tv.setClickable(true);
                                }
                                if (AudioUtils.isNetworkAvailable(getContext())) {
                                    if (retryListener != null) {
                                        retryListener.onClick(tv);
                                    }
                                }
                            }
                        }, 800);
                    } else {
                        // Without a Wi-Fi view there is no animation or delay: it re-checks at
                        // once and calls the listener only if that check succeeds.
                        if (AudioUtils.isNetworkAvailable(getContext())) {
                            if (retryListener != null) {
                                retryListener.onClick(tv);
                            }
                        }
                    }
                }
            }
        });
    }

    public AudioWiFiView getWiFiView() {
        return wifiView;
    }

    @Override
    public boolean isShown() {
        // Unlike View.isShown, this checks only this view's own visibility, not its ancestors' or
        // whether it is attached to a window.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors the included error container rather than this frame, so the frame's own
        // background is left as it was.
        errorContainer.setBackgroundColor(color);
    }

    public void setErrorText(String text) {
        // Null or empty text is ignored and the current message is kept.
        if(!TextUtils.isEmpty(text))

            errorText.setText(text);
    }

    /**
     * Stores the listener and wires the retry button. When a tap finds no network, the listener is
     * first called directly with the retry button, and then the same connectivity flow as in
     * setRetryClickListener runs.
     */
    public void setNoNetRetryClickListener(final OnClickListener listener){
        this.retryListener = listener;
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AudioUtils.isNetworkAvailable(getContext())) {
                    listener.onClick(retryButton);
                }
                final TextView tv = retryButton;
                final TextView errorMsg = errorText;
                if (AudioUtils.isNetworkAvailable(getContext())) {
                    tv.setClickable(true);
                    if (retryListener != null) {
                        retryListener.onClick(tv);
                    }

                } else {
                    if (wifiView != null) {
                        tv.setClickable(false);
                        final CharSequence text = errorMsg.getText();
                        if (wifiView != null) {
                            wifiView.start();
                            errorMsg.setText("正在连接网络...");
                        }

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (wifiView != null) {
                                    if (errorMsg != null) {
                                        errorMsg.setText(text);
                                    }
                                    wifiView.stop();
                                    tv.setClickable(true);
                                }
                                if (AudioUtils.isNetworkAvailable(getContext())) {
                                    if (retryListener != null) {
                                        retryListener.onClick(tv);
                                    }
                                }
                            }
                        }, 800);
                    } else {
                        if (AudioUtils.isNetworkAvailable(getContext())) {
                            if (retryListener != null) {
                                retryListener.onClick(tv);
                            }
                        }
                    }
                }


            }
        });
    }

    /**
     * 设置重试点击事件
     */
    public void setRetryClickListener(final OnClickListener listener) {
        // Replaces the listener used by both tap targets, then sets the retry button to run the
        // same connectivity flow as the check-network text.
        this.retryListener = listener;
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView tv = retryButton;
                final TextView errorMsg = errorText;
                if (AudioUtils.isNetworkAvailable(getContext())) {
                    tv.setClickable(true);
                    if (retryListener != null) {
                        retryListener.onClick(tv);
                    }

                } else {
                    if (wifiView != null) {
                        tv.setClickable(false);
                        final CharSequence text = errorMsg.getText();
                        if (wifiView != null) {
                            wifiView.start();
                            errorMsg.setText("正在连接网络...");
                        }

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (wifiView != null) {
                                    if (errorMsg != null) {
                                        errorMsg.setText(text);
                                    }
                                    wifiView.stop();
                                    tv.setClickable(true);
                                }
                                if (AudioUtils.isNetworkAvailable(getContext())) {
                                    if (retryListener != null) {
                                        retryListener.onClick(tv);
                                    }
                                }
                            }
                        }, 800);
                    } else {
                        if (AudioUtils.isNetworkAvailable(getContext())) {
                            if (retryListener != null) {
                                retryListener.onClick(tv);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置重试按钮显示文字
     */
    public void setRetryText(String text) {
        retryButton.setText(text);
    }

    /**
     * 设置ErrorText颜色
     */
    public void setTextColor(int color) {
        errorText.setTextColor(color);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setRetryText(int resId) {
        retryButton.setText(resId);
    }

    /**
     * Every constructor calls initView, so XML inflation and direct construction get the same
     * children and handlers.
     */
    public AudioNetworkErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Unlike the String variant, a resource id is applied with no empty check.
     */
    public void setErrorText(int resId) {
        errorText.setText(resId);
    }

    public AudioNetworkErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
