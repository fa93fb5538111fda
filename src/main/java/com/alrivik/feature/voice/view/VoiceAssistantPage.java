package com.alrivik.feature.voice.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;
import com.ucweb.common.util.msg.MessageDef;

import app.camera.contract.PageInfo;
import messagebus.MessageBus;

/**
 * The voice assistant's own window: a dimmed, see-through page with the recording card
 * ({@link EvoVoiceAssistantPanel}) at the bottom. The state object that drives the recognition is
 * the {@link VoiceAssistantPageListener}; the page tells it what the user does and shows what it
 * is told (recognized text, volume, errors).
 * <ul>
 * <li>Tap outside the card or back: the user cancels ({@link VoiceAssistantPageListener#onUserStop}).</li>
 * <li>Tap the card while listening: the user is done speaking ({@link VoiceAssistantPageListener#onStopFinished}).</li>
 * <li>Retry after an error: the last query again if there was one and the network failed, else a
 * new recording.</li>
 * </ul>
 */
public class VoiceAssistantPage extends AbsWindow implements PageInfo {

    /** What the page reports to the voice assistant state. */
    public interface VoiceAssistantPageListener {
        /** The user cancelled the recording (outside tap or back). */
        void onUserStop();

        /** The user ended the recording; the recognition goes on with what was said. */
        void onStopFinished();

        /** Retry the last recognized query after it failed. */
        void retryLastQuery();

        /** Start listening again after an error. */
        void resumeListening();

        /** Listening ended; source says why ("user", "click", "dismiss", ...). */
        void stopListening(String source);

        /** The page is recording from now on. */
        void notifyRecordStart();

        /** The page is gone; the listener should drop it. */
        void onDestroy();
    }

    private static final int DIM_COLOR = 0x66000000;

    private final VoiceAssistantPageListener listener;
    private final EvoVoiceAssistantPanel panel;
    private boolean listening;
    private boolean networkError;
    private boolean dismissed;
    private String recognizedText;

    public VoiceAssistantPage(Context context, VoiceAssistantPageListener listener) {
        super(context);
        this.listener = listener;
        setWindowNickName("VoiceAssistantPage");
        setEnableSwipeGesture(false);
        setTransparent(true);
        setSingleTop(true);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(DIM_COLOR);
        root.setOnClickListener(v -> cancelByUser());

        panel = new EvoVoiceAssistantPanel(context);
        panel.setOnClickListener(v -> onPanelClick());
        panel.setOnClickListener(this::onRetry);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        int margin = ResourceUtil.dpToPx(12f);
        panelParams.setMargins(margin, margin, margin, margin);
        root.addView(panel, panelParams);

        getLayerContainer().addView(root, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getPageName() {
        return "page_voice_assistant";
    }

    @Override
    public String getSpm() {
        return "a2s0k.voice_assistant.0.0";
    }

    /** A fresh recording: clears text and errors and starts the wave. */
    public void reset() {
        dismissed = false;
        networkError = false;
        recognizedText = null;
        startListeningUi();
        listener.notifyRecordStart();
    }

    /** Listening again after an error; the listener has already restarted the recognizer. */
    public void restartListening() {
        networkError = false;
        startListeningUi();
    }

    private void startListeningUi() {
        listening = true;
        panel.setDefaultViewState(false);
        panel.setResultText("");
        panel.setTipViewText(ResourceUtil.getString(R.string.text_recognizing_voice));
        panel.startRecordAnimation();
    }

    /** The text recognized so far. */
    public void setRecognizedText(String text) {
        recognizedText = text;
        panel.setResultText(text);
    }

    /** Raw microphone volume from the recognizer, in its dB-like scale (about -80 to -40). */
    public void setRmsFactor(float volume) {
        float level = (Math.min(Math.max(volume / 8.0f, -10.0f), -5.0f) + 10.0f) / 5.0f;
        panel.updateVolume(level);
    }

    /** Stops the wave and shows msg with the retry button. */
    public void showError(String msg, boolean networkError) {
        listening = false;
        this.networkError = networkError;
        panel.stopRecordAnimation();
        panel.setTipViewText(msg);
        panel.showRetryView();
    }

    public void applyTheme() {
        panel.onThemeChanged();
    }

    /** Closes the page; immediately skips the exit animation. Calling it again does nothing. */
    public void dismiss(String source, boolean immediately) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (listening) {
            listening = false;
            listener.stopListening(TextUtils.isEmpty(source) ? "dismiss" : source);
        }
        panel.stopRecordAnimation();
        if (getParent() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("enable_ani", !immediately);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_POP_WINDOW, 0, 0, bundle);
        }
    }

    private void cancelByUser() {
        listener.onUserStop();
        dismiss("user", false);
    }

    private void onPanelClick() {
        if (!listening) {
            return;
        }
        listening = false;
        panel.stopRecordAnimation();
        panel.setTipViewText(ResourceUtil.getString(R.string.text_is_recognizing));
        listener.stopListening("click");
        listener.onStopFinished();
    }

    private void onRetry() {
        if (networkError && !TextUtils.isEmpty(recognizedText)) {
            panel.setTipViewText(ResourceUtil.getString(R.string.text_is_searching));
            listener.retryLastQuery();
        } else {
            listener.resumeListening();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                cancelByUser();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        panel.stopRecordAnimation();
        listening = false;
        listener.onDestroy();
    }
}
