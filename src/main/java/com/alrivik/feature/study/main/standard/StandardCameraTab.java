/*
 * Base class for full-screen standard photo tabs, which puts results into a presenter built by the
 * subclass. The constructor stores the sub-tab id, creates the presenter, logs it and binds the
 * view-model observers. Results come in three ways, each ending in presenter.loadSingleResult: the
 * shoot event starts takePicture with a ShootCallback, the bitmap event is handled by a
 * PhotoResultObserver, and cacheSampleImage runs a SampleImageCacheTask on the executor. Each
 * activation also sets the bottom menu's eventL value to true after the base class's onActive.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.effect.TipsGeneralEffect;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.viewmodel.BottomMenuPresenter;
import stats.CameraStatsReporter;
import logging.Logger2;

/**
 * @description 标准全屏拍照类型 tab父类
 */
public abstract class StandardCameraTab<P extends ResultListPresenter> extends CameraTabManager {

    protected CameraSubTabID subTabId;
    protected P presenter;

    public StandardCameraTab(CameraTabContext cameraTabContext, CameraSubTabID subTabId) {
        super(cameraTabContext);
        this.subTabId = subTabId;
        // createPresenter runs inside this constructor, before subclass fields are set, and the
        // presenter is assigned before bindViewModels, so observers that fire find it in place.
        this.presenter = createPresenter();
        Logger2.i(presenter);
        bindViewModels();
    }

    public abstract P createPresenter();

    @Override
    protected boolean shouldUseSession() {
        return true;
    }

    protected void bindViewModels() {
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getShootEvent().observe(this, e -> {
            // The rotation is read when each shot is requested, not when the observer is bound.
            Integer targetRotation = mCameraViewModel.getViewModel(BottomMenuPresenter.class).getRotation().getValue();
            this.mCameraSession.takePicture(new TabLaunchParams(), new ShootCallback(this, targetRotation));
            StudyCameraWindowConfig config = mCameraViewModel.getWindowConfig();
            // The stats rotation comes from StudyTopicTabManager.getRotation, separate from the
            // rotation given to ShootCallback, and is reported in this handler whatever the
            // callback later does.
            int rotation = StudyTopicTabManager.getRotation(mCameraViewModel.getViewModel(BottomMenuPresenter.class));
            CameraStatsReporter.reportAction(subTabId, config, "default", "shoot", rotation);
        });

        // One PhotoResultObserver is bound per tab for its lifetime as lifecycle owner.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getBitmapEvent().observe(this, new PhotoResultObserver(this));
    }

    /**
     * 样张上屏时，展示默认图片结果
     */
    protected void cacheSampleImage(CameraTipsDialogModel model) {
        // The file lookup and cache write happen off the calling thread.
        ThreadManager.getExecutor().execute(new SampleImageCacheTask(this, model));
    }

    /** A plain effect without a tip; the window binds it to the tab's camera session on each tab change. */
    @Override
    public EffectView createEffect() {
        AbsFrameTabEffect effect = new TipsGeneralEffect(mCameraViewModel.getContext(), null, mCameraViewModel);
        effect.bindToastViewModel(mToastVModel);
        return effect;
    }

    @Override
    public void onActive() {
        super.onActive();
        // Set after super.onActive so the base activation has run first.
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getEventL().setValue(true);
    }
}
