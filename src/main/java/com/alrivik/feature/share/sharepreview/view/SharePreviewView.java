/*
 * Lays out the share preview panel: a Preview above a row with Save and Share buttons, all in a
 * 264dp column centered in the frame. loadPreview asks SnapshotRepository for a LiveData of the
 * snapshot and observes it. A status 3 value passes its bitmap to Preview, and status 4 dismisses
 * the panel through the controller. Both buttons act only once the current value has status 3,
 * running the repository's save or share and reflecting progress through the spinner and toasts,
 * then tell the action listener. The preview observer follows window attachment: it is added on
 * attach and removed on detach.
 */
package com.alrivik.feature.share.sharepreview.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.RoundRectDrawable;

import snapshot.SnapshotRepository;

import util.DimenUtil;

public class SharePreviewView extends FrameLayout {
    /**
     * Used only to dismiss the panel when the snapshot fails.
     */
    private PreviewController controller;
    private FrameLayout actionContainer;
    private Preview preview;
    private LiveData<Resource<SnapshotRepository.SnapshotResult>> previewData;
    private SnapshotRepository repository;
    /**
     * Kept as a field so the same instance can be removed and re-added around detach and attach.
     */
    private Observer<Resource<SnapshotRepository.SnapshotResult>> previewObserver;

    private ShareActionListener actionListener;

    public SharePreviewView(@NonNull Context context, @NonNull PreviewController controller) {
        super(context);
        this.controller = controller;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(264.0f), FrameLayout.LayoutParams.WRAP_CONTENT);
        rootParams.leftMargin = DimenUtil.dpToPx(10.0f);
        rootParams.rightMargin = DimenUtil.dpToPx(10.0f);
        rootParams.gravity = Gravity.CENTER;
        addView(root, rootParams);
        this.preview = new Preview(context);
        // Preview wraps its content and its inner view sets its own height, so this column grows
        // with the image.
        root.addView(this.preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // add actionContainer.
        LinearLayout actionContainer = new LinearLayout(context);
        actionContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50));
        containerParams.topMargin = DimenUtil.dpToPx(20.0f);
        root.addView(actionContainer, containerParams);
        // add save button
        LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Both halves have weight 1 and MATCH_PARENT width beside a 20dp spacer, so they split the
        // rest equally: in 264dp, each gets (264 - 20) / 2 = 122dp.
        saveParams.weight = 1;
        TextView saveButton = new TextView(context);
        saveButton.setText(R.string.share_preview_save_to_local);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setTypeface(Typeface.DEFAULT_BOLD);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
        saveButton.setOnClickListener(v -> {
            // Acts only when the current value has status 3. Each click adds an observer to the
            // LiveData returned by saveToLocal, removed once it reports status 3 or 4.
            if (previewData != null && previewData.getValue() != null) {
                Resource<SnapshotRepository.SnapshotResult> snapshotResult = previewData.getValue();
                if (snapshotResult.getStatus() == 3) {
                    SnapshotRepository.SnapshotResult result = snapshotResult.getData();
                    // repository is assigned further down the constructor; it is already set by
                    // the time any click can run.
                    observeUntilDone(repository.saveToLocal(result), resource -> {
                                if (resource == null) {
                                    return;
                                }
                                switch (resource.getStatus()) {
                                    case 1: {
                                        preview.showLoading();
                                        break;
                                    }
                                    case 3: {
                                        preview.hideLoading();
                                        ToastManager.getInstance().showToast(R.string.pic_save_sucess, 3000);
                                        break;
                                    }
                                    case 4: {
                                        preview.hideLoading();
                                        ToastManager.getInstance().showToast(R.string.pic_save_fail, 3000);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            });
                }
            }
            // Called on every click, even when nothing was saved because the snapshot was not
            // ready; the listener must be a SharePreviewDialog, as it is cast.
            if (actionListener != null) {
                ((SharePreviewDialog) actionListener).onSaveClicked();
            }
        });
        actionContainer.addView(saveButton, saveParams);

        // add divided view
        View divided = new View(context);
        LinearLayout.LayoutParams dividedParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(20.0f), LinearLayout.LayoutParams.MATCH_PARENT);
        actionContainer.addView(divided, dividedParams);

        // add share button
        FrameLayout shareLayout = new FrameLayout(context);
        // Same flow as Save, through shareImage; only failure shows a toast, success shows none.
        shareLayout.setOnClickListener(v -> {
            if (previewData != null && previewData.getValue() != null) {
                Resource<SnapshotRepository.SnapshotResult> snapshotResult = previewData.getValue();
                if (snapshotResult.getStatus() == 3) {
                    SnapshotRepository.SnapshotResult result = snapshotResult.getData();
                    observeUntilDone(repository.shareImage(result), resource -> {
                                if (resource == null) {
                                    return;
                                }
                                switch (resource.getStatus()) {
                                    case 1: {
                                        preview.showLoading();
                                        break;
                                    }
                                    case 3: {
                                        preview.hideLoading();
                                        break;
                                    }
                                    case 4: {
                                        preview.hideLoading();
                                        ToastManager.getInstance().showToast(R.string.js_sdk_biz_share_fail, 3000);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            });
                }
            }
            // As with Save, called on every click, and the listener must be a SharePreviewDialog.
            if (actionListener != null) {
                ((SharePreviewDialog) actionListener).onShareClicked();
            }
        });
        LinearLayout.LayoutParams shareLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        shareLayoutParams.weight = 1;
        actionContainer.addView(shareLayout, shareLayoutParams);
        TextView shareButton = new TextView(context);
        shareButton.setText(R.string.share);
        shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
        shareButton.setGravity(Gravity.CENTER);
        shareButton.setTypeface(Typeface.DEFAULT_BOLD);
        shareButton.setCompoundDrawablePadding(DimenUtil.dpToPx(5.0f));
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // icon would have zero size.
        Drawable shareIcon = ResourceUtil.getDrawable("snapshot_share_icon.png");
        int iconSize = DimenUtil.dpToPx(24.0f);
        shareIcon.setBounds(0, 0, iconSize, iconSize);
        shareButton.setCompoundDrawables(shareIcon, null, null, null);
        FrameLayout.LayoutParams shareButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        shareButtonParams.gravity = Gravity.CENTER;
        shareLayout.addView(shareButton, shareButtonParams);

        this.repository = new SnapshotRepository();
        // init theme
        int round = DimenUtil.dpToPx(12);
        saveButton.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        saveButton.setBackgroundDrawable(new RoundRectDrawable(round, ResourceUtil.getColor("default_white")));

        shareButton.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        shareLayout.setBackground(new RoundRectDrawable(round, ResourceUtil.getColor("default_white")));
    }

    public void loadPreview(JsSnapshotShareParam shareParam, WebViewWrapper webViewWrapper) {
        // Replaces previewData; the observer added below is removed when the view is detached.
        if (previewData != null) {
            previewData.removeObserver(previewObserver);
        }
        // Each call gets a fresh LiveData from the repository; the previous one was unobserved
        // above.
        this.previewData = repository.loadSnapshot(shareParam, webViewWrapper);

        previewObserver = snapshotResultResource -> {
                    if (snapshotResultResource == null) {
                        return;
                    }
                    switch (snapshotResultResource.getStatus()) {
                        case 1: {
                            preview.showLoading();
                            break;
                        }
                        case 3: {
                            // Preview hides the spinner itself once processing finishes or fails.
                            preview.setBitmap(snapshotResultResource.getData().bitmap);
                            break;
                        }
                        case 4: {
                            preview.hideLoading();
                            ToastManager.getInstance().showToast(R.string.share_preview_gen_share_pic_fail, 3000);
                            // A failed snapshot closes the whole panel after the toast.
                            controller.dismiss();
                            break;
                        }
                        default:
                            break;
                    }
                };
        // Observed at once, whether or not the view is attached yet.
        this.previewData.observeForever(previewObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (previewData != null) {
            // LiveData ignores a second observeForever of an observer already registered, so
            // attaching after loadPreview does not add it twice. After a detach, re-adding
            // delivers the latest value again, so a status 3 result reruns preview.setBitmap.
            previewData.observeForever(previewObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (previewData != null) {
            // Only the preview observer is removed; observers from observeUntilDone stay until
            // their LiveData reports status 3 or 4.
            previewData.removeObserver(previewObserver);
        }
    }

    /**
     * Forwards every value to the given observer and unregisters the wrapper after the first
     * status 3 or 4. A LiveData that never reaches either status keeps it registered.
     */
    private <T> void observeUntilDone(LiveData<Resource<T>> data, Observer<Resource<T>> observer) {
        data.observeForever(new Observer<Resource<T>>() {
            @Override
            public void onChanged(Resource<T> resource) {
                observer.onChanged(resource);
                if (resource != null && (resource.getStatus() == 3 || resource.getStatus() == 4)) {
                    data.removeObserver(this);
                }
            }
        });
    }

    public void setOnActionListener(ShareActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
