package com.alrivik.feature.study.privacy;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;

/**
 * The privacy mode card of the study camera. In the starting style it shows how far the
 * preparation of privacy mode has got (CameraMainViewModel's privacy progress); once privacy mode
 * is on the progress is hidden.
 */
public class PrivacyDialogView extends FrameLayout {

    private final ChatContext2 chatContext;
    private final ProgressBar progressBar;
    private final Observer<PrivacyPrepareProgress> progressObserver;

    public PrivacyDialogView(Context context, ChatContext2 chatContext) {
        super(context);
        this.chatContext = chatContext;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressObserver = progress -> {
            if (progress != null) {
                progressBar.setProgress(progress.getPercent());
            }
        };
        chatContext.getViewModel(CameraMainViewModel.class).getPrivacyProgress().observeForever(progressObserver);
    }

    /** Back to no progress, before a new preparation starts. */
    public void resetState() {
        progressBar.setProgress(0);
    }

    /** True while privacy mode is starting (progress shown), false once it is on. */
    public void updateStyle(boolean starting) {
        progressBar.setVisibility(starting ? VISIBLE : GONE);
    }

    public void release() {
        chatContext.getViewModel(CameraMainViewModel.class).getPrivacyProgress().removeObserver(progressObserver);
    }
}
