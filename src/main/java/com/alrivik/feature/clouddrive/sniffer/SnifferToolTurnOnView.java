/*
 * Lays out a horizontal card: a text column that takes the spare width, a hidden progress spinner,
 * the action text and an optional close text. A tap on the action calls onActionClick. When
 * loading is enabled, the tap also swaps the action for the spinner. After
 * CloudSniffHelper.getPluginLoadingDuration the action comes back and onSuccess is called.
 * loadingToken numbers each loading run so that a stale delayed finish does nothing. Hiding the
 * card bumps the token and resets the views. The close text hides the card and calls onCancel.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * A card in the toolbox that suggests turning a tool on: a title, a subtitle, the action button
 * and, when closable, a close button. With loading on, a tap on the action shows progress while
 * the tool loads and then reports success.
 */
public class SnifferToolTurnOnView extends LinearLayout {

    public interface ActionCallback {
        void onActionClick();

        void onCancel();

        void onSuccess();
    }

    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView actionView;
    private final ProgressBar progressBar;
    private ActionCallback actionCallback;
    /**
     * showLoading is the setting; loading is the in-progress flag that blocks repeat taps until
     * the run ends or the card is hidden.
     */
    private boolean showLoading;
    private boolean loading;
    /**
     * Raised for each loading run and on every hide; a posted finish acts only while its captured
     * value still matches.
     */
    private int loadingToken;

    public SnifferToolTurnOnView(Context context, boolean closable) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ResourceUtil.dpToPx(12f);
        setPadding(pad, 0, pad, 0);
        setBackgroundColor(ResourceUtil.getColor("Panel_Grey"));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(15f));
        titleView.setTextColor(ResourceUtil.getColor("Text_Grey1"));
        // Default title, kept until setTexts passes a non-empty one.
        titleView.setText(ResourceUtil.getString(R.string.text_toolbox_read_model_novel));
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(12f));
        subtitleView.setTextColor(ResourceUtil.getColor("Text_Grey3"));
        subtitleView.setVisibility(GONE);
        texts.addView(titleView);
        texts.addView(subtitleView);
        // Width 0 with weight 1 makes the texts fill the remaining width, pushing the spinner and
        // buttons to the end.
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        int size = ResourceUtil.dpToPx(20f);
        addView(progressBar, new LayoutParams(size, size));

        actionView = new TextView(context);
        actionView.setText("开启");
        actionView.setTextColor(ResourceUtil.getColor("Text_Blue"));
        actionView.setPadding(pad, pad / 2, pad, pad / 2);
        actionView.setOnClickListener(v -> onAction());
        addView(actionView);

        if (closable) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(18f));
            close.setTextColor(ResourceUtil.getColor("Text_Grey3"));
            close.setPadding(pad / 2, 0, 0, 0);
            close.setOnClickListener(v -> {
                // Goes through the setVisibility override below, so any pending loading finish is
                // cancelled before onCancel runs.
                setVisibility(GONE);
                if (actionCallback != null) {
                    actionCallback.onCancel();
                }
            });
            addView(close);
        }
    }

    public void setActionCallback(ActionCallback callback) {
        this.actionCallback = callback;
    }

    /** Whether a tap on the action first shows the loading state before success. */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /** The texts; a null or empty one keeps what is shown (an empty subtitle hides it). */
    public void setTexts(String title, String subtitle, String action) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Unlike the title and action, the subtitle is always replaced, and hidden when null or
        // empty.
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(action)) {
            actionView.setText(action);
        }
    }

    private void onAction() {
        // Taps during a run are ignored, so onActionClick fires once per run.
        if (loading) {
            return;
        }
        if (actionCallback != null) {
            // The callback runs before any loading state; with showLoading off this is the only
            // call and onSuccess never comes.
            actionCallback.onActionClick();
        }
        if (!showLoading) {
            return;
        }
        loading = true;
        actionView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        // Example: the first tap captures token 1; if the card is hidden before the delay,
        // loadingToken becomes 2 and the finish returns without calling onSuccess.
        final int token = ++loadingToken;
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
            if (token != loadingToken) {
                return;
            }
            loading = false;
            progressBar.setVisibility(GONE);
            actionView.setVisibility(VISIBLE);
            if (actionCallback != null) {
                actionCallback.onSuccess();
            }
        }, CloudSniffHelper.getPluginLoadingDuration());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both GONE and INVISIBLE cancel a run and put the action back in place of the spinner,
        // ready for the next showing.
        if (visibility != View.VISIBLE) {
            loading = false;
            loadingToken++;
            progressBar.setVisibility(GONE);
            actionView.setVisibility(VISIBLE);
        }
    }
}
