/*
 * Paper-scanning overlay that shows the latest scanned page as a thumbnail button in the bottom
 * right corner, with a page count, and plays a preview animation when a new page arrives. Data
 * comes from PaperScanViewModel: the preview LiveData drives the thumbnail, the result LiveData
 * gives the page count, and the cached preview bitmap gives the image. The constructor also
 * restores the thumbnail from a result already held, so the last page shows at once. A full-size
 * TakePicPreviewView on the pop layer runs the animation and is handed the thumbnail's image view.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.view.PaperActionItemView;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import paperaction.PaperActionHandler;

import util.DimenUtil;

import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.PaperScanViewModel;

public class PaperScanningEffect extends GridTipsEffect {
    private final PaperActionItemView actionItemView;
    private final PaperScanViewModel paperService;

    public PaperScanningEffect(@NonNull Context context, String title, @NonNull TabToastVModel toastVModel, ChatContext2 services) {
        // The continuous-mode LiveData of the same view model is passed to the base class as its
        // swipe-preview flag.
        super(context, title, services, services.getViewModel(PaperScanViewModel.class).getContinuousMode());
        paperService = services.getViewModel(PaperScanViewModel.class);
        CameraControlVModel controlVModel = services.getViewModel(CameraControlVModel.class);
        TakePicPreviewView previewView = new TakePicPreviewView(context, controlVModel, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Starts invisible; this view plays the capture animation and is attached to the pop layer
        // at the end of the constructor.
        previewView.setVisibility(View.INVISIBLE);
        StudyCameraWindowConfig cameraWindowConfig = services.getWindowConfig();
        Context viewContext = getContext();
        actionItemView = new PaperActionItemView(viewContext);
        FrameLayout.LayoutParams itemViewLP = new FrameLayout.LayoutParams(DimenUtil.dpToPx(66), ViewGroup.LayoutParams.WRAP_CONTENT);
        itemViewLP.rightMargin = DimenUtil.dpToPx(12);
        itemViewLP.bottomMargin = DimenUtil.dpToPx(14);
        itemViewLP.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        actionItemView.setVisibility(View.INVISIBLE);
        addView(actionItemView, itemViewLP);
        actionItemView.setOnClickListener(view -> {
            // The count falls back to 0 when the result, its data or its image list is missing;
            // after the click handler gets it, the result action is cleared to null.
            int count = 0;
            PaperResultData newValue = paperService.getPaperResult().getValue();
            if (newValue != null && newValue.getData() != null) {
                if (newValue.getData().getImgs() != null) {
                    count = newValue.getData().getImgs().size();
                }
            }
            PaperActionHandler.handleClick(cameraWindowConfig, count);
            paperService.getPaperResultAction().setValue(null);
        });

        previewView.setThumbnailImageView(actionItemView.getImageView());

        paperService.getPaperPreview().observe(this, info -> {
            PaperActionItemView itemView = actionItemView;
            if (info == null) {
                // Clearing the bitmap is posted through ThreadManager instead of done inline,
                // while hiding the button below happens at once.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        actionItemView.setBitmap(null);
                    }
                });
                itemView.setVisibility(View.INVISIBLE);
                return;
            }
            // The same bitmap feeds the animation and, when there is no animation or it fails, the
            // thumbnail itself.
            Bitmap bitmap = paperService.takeCachePreviewBitmap();

            PaperResultData newValue = paperService.getPaperResult().getValue();
            String count;
            if ((newValue == null) || newValue.getData() == null || newValue.getData().getImgs() == null) {
                // A missing result shows a count of 1 here, whereas the click handler reports 0 in
                // the same case.
                count = String.valueOf(1);
            } else {
                count = String.valueOf(newValue.getData().getImgs().size());
            }

            if (info.isAnimated()) {
                // The preview state is true for the whole animation and set back to false in its
                // callback.
                paperService.getPaperPreviewState().setValue(true);
                String finalCount = count;
                previewView.playPreviewAnimation(info.getAnimationType(), bitmap, info.getCropRectF(), null, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean success) {
                        PaperActionItemView itemView = actionItemView;
                        itemView.setVisibility(View.VISIBLE);
                        itemView.setBottomText(finalCount);
                        // On success the bitmap is not set here; only a failed animation makes the
                        // thumbnail take the cached bitmap directly.
                        if (!success) {
                            itemView.setBitmap(bitmap);
                        }
                        paperService.getPaperPreviewState().setValue(false);
                    }
                });
            } else {
                itemView.setVisibility(VISIBLE);
                itemView.setBottomText(count);
                itemView.setBitmap(bitmap);
            }
        });

        // Restores the thumbnail from an existing result: an empty list hides it, otherwise the
        // last image and the list size are shown; with no result the button keeps its initial
        // invisible state.
        PaperResultData paperResultData = paperService.getPaperResult().getValue();
        if (paperResultData != null && paperResultData.getData() != null && paperResultData.getData().getImgs() != null) {
            List<PaperImageInfo> imageInfoList = paperResultData.getData().getImgs();
            if (imageInfoList.isEmpty()) {
                actionItemView.setVisibility(View.INVISIBLE);
            } else {
                PaperImageInfo last = imageInfoList.get(imageInfoList.size() - 1);
                actionItemView.setBottomText(String.valueOf(imageInfoList.size()));
                actionItemView.setVisibility(View.VISIBLE);
                actionItemView.setImageInfo(last);
            }
        }

        // The preview view goes on the pop layer rather than among this effect's children.
        getPopLayer().addView(previewView, layoutParams);
    }
}
