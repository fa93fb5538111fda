/*
 * Reacts to the crop editor's result for one translated image. On success it stores the new crop
 * and rotation, drops derived image paths and the old task, shows a loading state and starts a new
 * processing task. When that task finishes, a translation task is fetched or created with the
 * current languages, loading is hidden, and an adapter refresh is queued through
 * ThreadManager.post. The image is then emitted to the page list. Throughout, the shared view
 * model's state code, edit data, loading flag and progress text drive the window.
 */
package com.alrivik.feature.study.main.translation;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.crop.CropContext;
import com.alrivik.feature.study.edit.crop.CropResultCallback2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.ucweb.common.util.thread.ThreadManager;

import app.result2.ProcessListener;
import app.translation.TransGeometryUtils;

public class TransResultCropCallback implements CropResultCallback2 {
    private static transient ISurgeon $surgeonFlag;
    final StandardImageInfo image;
    final TransResultPresenter presenter;

    TransResultCropCallback(TransResultPresenter transResultPresenter, StandardImageInfo standardImageInfo) {
        this.presenter = transResultPresenter;
        this.image = standardImageInfo;
    }

    @Override
    public void onResult(boolean success, float[] cropRect, int rotation, float[] fArr2, CropContext cropContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            // A failed crop or a null rectangle leaves the image and all state untouched; fArr2
            // and cropContext are used only when handing the call to the hook.
            if (success && cropRect != null) {
                TransResultPresenter.getViewModel(this.presenter).getStateCode().postValue(0);
                TransResultPresenter.getViewModel(this.presenter).getEditData().emit(null);
                StandardImageInfo standardImageInfo = this.image;
                standardImageInfo.setCropRect(cropRect);
                standardImageInfo.setRotation(rotation);
                // Clearing the crop and enhance paths drops the images made from the old crop, so
                // they are not taken for the new rectangle and rotation.
                standardImageInfo.setCropPath(null);
                standardImageInfo.setEnhancePath(null);
                // Removes the task held for this image before a new one is cached at the end of
                // this method.
                TransResultPresenter.getPreManager(this.presenter).removeTask(standardImageInfo);
                TransResultPresenter.getViewModel(this.presenter).getLoadingState().postValue(Boolean.TRUE);
                TransResultPresenter.getViewModel(this.presenter).getProgressText().postValue(TransResultPresenter.getLoadingText());
                // Re-process the re-cropped image, then translate it again once processing ends.
                PaperNodeTask createPaperTask = TransGeometryUtils.createPaperTask(standardImageInfo, new ProcessListener() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onFinish(boolean finished, @Nullable IProcessNode<?, ?, ?> iProcessNode) {
                        ISurgeon listenerSurgeon = $surgeonFlag;
                        // The finished flag and node are not checked, so translation is requested
                        // whatever the processing outcome. The languages are read again here, so a
                        // change made while processing is used.
                        if (!InstrumentAPI.support(listenerSurgeon, "1")) {
                            TransResultCropCallback transResultCropCallback = TransResultCropCallback.this;
                            TransResultPresenter.getPreManager(transResultCropCallback.presenter).getOrCreateTask(transResultCropCallback.image, TransResultPresenter.getViewModel(transResultCropCallback.presenter).getSourceLang().getValue(), TransResultPresenter.getViewModel(transResultCropCallback.presenter).getTargetLang().getValue());
                            TransResultPresenter.getViewModel(transResultCropCallback.presenter).getLoadingState().postValue(Boolean.FALSE);
                            // The adapter refresh is queued through ThreadManager.post rather than
                            // called directly from this listener.
                            ThreadManager.post(new Runnable() {
                                @Override
                                public void run() {
                                    TransResultPresenter.getViewModel(transResultCropCallback.presenter).getCurrentTask().notifyDataSetChanged();
                                }
                            });
                            TransResultPresenter.getViewModel(transResultCropCallback.presenter).getPageList().emit(transResultCropCallback.image);
                        } else {
                            listenerSurgeon.surgeon$dispatch("1", new Object[]{this, finished, iProcessNode});
                        }
                    }

                    @Override
                    public void onNodeStart(IProcessNode iProcessNode) {
                    }

                    @Override
                    public void onNodeFinish(IProcessNode iProcessNode) {
                    }

                    @Override
                    public void onStart() {
                    }
                }, TransResultPresenter.getViewModel(this.presenter).getSourceLang().getValue(), TransResultPresenter.getViewModel(this.presenter).getTargetLang().getValue());
                // Caches the new processing task for this image; createPaperTask got the source
                // and target languages current at crop time.
                TransResultPresenter.getPreManager(this.presenter).cacheImageTask(standardImageInfo, createPaperTask);
            }
        } else {
            surgeon.surgeon$dispatch("1", new Object[]{this, success, cropRect, rotation, fArr2, cropContext});
        }
    }
}
