/*
 * Shows one page image in a region-decoding container, with a centred tips label and a loading
 * overlay stacked above it. switchImageContext binds the view to a PaperImagePreviewViewModel. It
 * removes every observer from the previous model and registers them on the new one under the edit
 * context's lifecycle owner. Those observers drive the container's loading state, toolbar, compare
 * button, tips and page switching. Content and reload signals go through loadImage, which does
 * nothing unless the view state is WILL_SHOW_SOON. When the container finishes loading,
 * onImageLoaded passes the result and the on-screen geometry to the PagePreviewManager.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.PaperStats;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import java.util.Locale;

import paper.edit.task.HighLightGuide;
import util.DimenUtil;

/**
 * 带状态的图片预览View
 * 加载完成后的回调: onImageLoaded
 */
public class StatefulPageImageView<T> extends StatefulPageView {

    /**
     * Passed to both the container and the presenter, and used by the tips click handler to post a
     * re-request filter event.
     */
    @NonNull
    private final CyleRioViewModel editViewModel;
    /**
     * Supplies the lifecycle owner for every observer registration and the markStep check that
     * gates statistics reporting.
     */
    @NonNull
    private final CyleRioContext editContext;
    /**
     * Created in the constructor before any observer can be registered, so the observers below can
     * dereference it without a null check.
     */
    private AbsPaperImageViewContainer container;

    private TipsView tipsView;
    private final CameraLoadingView loadingView;
    /**
     * Stays null until the first switchImageContext call; onRelease, onReset and the tips observer
     * dereference it unchecked, so a context must be bound first.
     */
    private PaperImagePreviewViewModel<T> imageContext;
    private int pageIndex;
    /**
     * -1 means no page has been loaded yet; reportImageEvent sends nothing until loadImage stores
     * a real type here.
     */
    @PaperImageType
    private int imageType = -1;
    private PagePreviewManager presenter;

    /**
     * Only Boolean.TRUE shows the container's loading state; false and null both hide it.
     */
    private final Observer<Boolean> containerStateObserver = state -> {
        if (state == Boolean.TRUE) {
            container.showLoadingState();
        } else {
            container.hideLoadingState();
        }
    };
    /**
     * Primary image changes load without forcing, so the secondary image is never used as a
     * fallback on this path.
     */
    private final Observer<PaperPage2> contentObserver = primaryInfo -> loadImage(false);
    private final Observer<CameraEventHub.StudyMainEvent> reloadObserver = studyMainEvent -> reloadImage(studyMainEvent);
    /**
     * Secondary image changes force the load, which lets loadImage fall back to the secondary page
     * when the primary has no display name.
     */
    private final Observer<PaperPage2> forceLoadObserver = primaryInfo ->loadImage(true);
    private final Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(final Boolean show) {
            // Showing the overlay also clears the container's pages, so the previously decoded
            // pages are dropped while loading is in progress.
            if (show == Boolean.TRUE) {
                loadingView.showLoading();
                container.clearPages();
            } else {
                loadingView.hideLoading();
            }
        }
    };
    /**
     * Message and action are read from the bound context when the value turns TRUE. Only
     * RE_REQUEST_FILTER gets a click handler; any other action, and hiding, remove the listener.
     */
    private final Observer<Boolean> tipsObserver = show -> {
        if (show == Boolean.TRUE) {
            tipsView.setVisibility(VISIBLE);
            tipsView.setText(imageContext.getTipsMessage());
            switch (imageContext.getTipsAction()) {
                case RE_REQUEST_FILTER:
                    tipsView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            editViewModel.getReRequestFilterEvent().postEvent(true);
                        }
                    });
                    break;
                default:
                    tipsView.setOnClickListener(null);
                    break;
            }
        } else {
            tipsView.setVisibility(GONE);
            tipsView.setText(null);
            tipsView.setOnClickListener(null);
        }
    };
    /**
     * A null selection only hides the toolbar. Otherwise the rotation comes from the parent page
     * when the page info has one, and from the page itself when it does not. A missing page info
     * returns early without switching.
     */
    private final Observer<PaperPage2> imageInfoObserver = paperPage2 -> {
        if (paperPage2 != null) {
            PaperResultPage paperUnit = imageContext.getPageInfo();
            if (paperUnit == null) {
                return;
            }
            PaperResultPage pageOriginRes = paperUnit.getParentPage();
            if (pageOriginRes == null) {
                pageOriginRes = paperUnit;
            }
            Integer rotation = imageContext == null ? null : pageOriginRes.getInfo().getRotation();
            container.switchPage(paperPage2, rotation);
        } else {
            container.hideToolbar();
        }
    };

    private final Observer<Boolean> compareObserver = new Observer<Boolean>() {

        @Override
        public void onChanged(final Boolean show) {
            container.setCompareButtonEnable(show == Boolean.TRUE);
        }

    };

    /**
     * The container is editable only while the visible state is exactly TRUE.
     */
    private final Observer<Boolean> toolbarObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(final Boolean showToolbar) {
            container.setEditable(showToolbar == Boolean.TRUE);
        }

    };

    /**
     * A null guide clears the pages. A non-null guide marks its target's filter as applied only
     * while this view is shown and the container holds that image.
     */
    private final Observer<HighLightGuide> cropObserver = new Observer<HighLightGuide>() {
        @Override
        public void onChanged(HighLightGuide integer) {
            if (integer == null) {
                container.clearPages();
                return;
            }
            if (!shown || !container.containsImage(integer)) {
                return;
            }
            imageContext.markFilterApplied(integer.getTargetId());
        }
    };


    /**
     * Children are added in the order container, tips, loading, so the loading overlay draws above
     * both. The tips start GONE and the overlay INVISIBLE until their observers show them.
     */
    public StatefulPageImageView(@NonNull Context context, @NonNull CyleRioContext editContext, @NonNull CyleRioViewModel editPageViewModel) {
        super(context);
        editViewModel = editPageViewModel;
        this.editContext = editContext;
        container = new PaperImageRegionDecoderContainer(context, editViewModel);
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        tipsView = new TipsView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        tipsView.setVisibility(GONE);
        addView(tipsView,lp);

        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        loadingView = new CameraLoadingView(context, 2);
        loadingView.setMaskEnabled(true);
        loadingView.setMaskColor(Color.TRANSPARENT);
        loadingView.setVisibility(INVISIBLE);
        addView(loadingView,lp3);

        setContentDescription("图片预览区");

        // Set up after the container exists, because the presenter receives the container itself.
        presenter = new PagePreviewManager();
        presenter.setup(getContext(), editPageViewModel, container);
    }

    /**
     * Centred label with white text on a rounded translucent dark background, with 5dp corners and
     * 10dp padding on every side.
     */
    public static class TipsView extends AppCompatTextView {

        public TipsView(Context context) {
            super(context);
            setTextColor(Color.WHITE);
            final int cornerRadius = DimenUtil.dpToPx(5);
            final Drawable background = ResourceUtil.getRoundCornerDrawable(
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    Color.parseColor("#99222222"));
            setBackgroundDrawable(background);
            int padding = DimenUtil.dpToPx(10);
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);
        }
    }

    /**
     * A 50dp rounded box centred in the frame, holding a Lottie animation that loops indefinitely.
     * The animation data is loaded from assets on the first show, not at construction.
     */
    public static class LoadingView extends FrameLayout {

        private final LottieAnimationViewEx animationView;

        public LoadingView(@NonNull Context context) {
            super(context);

            FrameLayout backgroundFrameLayout = new FrameLayout(context);
            final int widthHeight = DimenUtil.dpToPx(50);
            LayoutParams backgroundFrameLayoutLP = new LayoutParams(widthHeight, widthHeight);
            backgroundFrameLayoutLP.gravity = Gravity.CENTER;
            final int cornerRadius = DimenUtil.dpToPx(5);
            final Drawable background = ResourceUtil.getRoundCornerDrawable(
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    Color.parseColor("#99222222"));
            backgroundFrameLayout.setBackgroundDrawable(background);
            addView(backgroundFrameLayout, backgroundFrameLayoutLP);

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);

            animationView = new LottieAnimationViewEx(context);
            animationView.setRepeatMode(ValueAnimator.RESTART);
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            LayoutParams containerLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            containerLP.gravity = Gravity.CENTER;

            backgroundFrameLayout.addView(container, containerLP);

            final int loadingWidthHeight = DimenUtil.dpToPx(50);
            LinearLayout.LayoutParams loadingViewLP = new LinearLayout.LayoutParams(loadingWidthHeight, loadingWidthHeight);
            container.addView(animationView, loadingViewLP);
        }
        /**
         * Set by the composition listener. show() checks it so that later shows replay the
         * animation that is already loaded instead of waiting for a new result.
         */
        private boolean compositionReady;
        private final LottieListener<LottieComposition> compositionListener = new LottieListener<LottieComposition>() {
            @Override
            public void onResult(final LottieComposition composition) {
                compositionReady = true;
                animationView.setComposition(composition);
                animationView.requestPlay();
            }
        };

        private final LottieListener<Throwable> errorListener = e -> Log.e("lottie", " exception ~~~~~~ ", e);

        private LottieTask<LottieComposition> loadTask;

        private boolean showing = false;
        /**
         * The showing flag makes repeated calls no-ops. The first call creates the load task,
         * whose listener starts playback once the composition arrives; later calls replay at once
         * if the composition is ready.
         */
        public void show() {
            if (showing) return;
            showing = true;

            setVisibility(VISIBLE);
            setClickable(true);
            if (loadTask == null) {
                loadTask = LottieCompositionFactory.fromAsset(getContext(), "lottie/camera/data.json");
                loadTask.addListener(compositionListener);
                loadTask.addFailureListener(errorListener);
            }
            if (compositionReady) {
                animationView.requestPlay();
            }
        }

        /**
         * Keeps loadTask and compositionReady, so the next show reuses the loaded composition
         * rather than reading the asset again.
         */
        public void dismiss() {
            if (!showing) return;
            showing = false;

            setClickable(false);
            setVisibility(INVISIBLE);
            animationView.cancelAnimation();
        }

        public void setLoadingText(String loadingText) {
        }
    }

    /**
     * A null success counts as a failure. The display geometry is captured at callback time, after
     * the container has laid out the new page.
     */
    private void onImageLoaded(PaperPage2 info, Boolean success) {
        boolean loaded = success == Boolean.TRUE;
        ImageDisplayInfo displayInfo = getImageDisplayInfo();
        presenter.applyPageEdit(info, loaded, displayInfo);
    }

    /**
     * The event payload is ignored; every reload is a non-forced load.
     */
    private void reloadImage(CameraEventHub.StudyMainEvent studyMainEvent) {
        loadImage(false);
    }

    /**
     * Outside WILL_SHOW_SOON this does nothing. For example, if the primary page has an empty
     * display name and the secondary has one, a forced call loads the secondary and a non-forced
     * call loads nothing.
     */
    private void loadImage(boolean forceLoad) {
        if (state != State.WILL_SHOW_SOON) {
           return;
        }
        PaperPage2 pageInfo = imageContext.getPrimaryImageLive().getValue();
        if (pageInfo == null || TextUtils.isEmpty(pageInfo.getDisplayName())) {
            PaperPage2 tempInfo = imageContext.getSecondaryImageLive().getValue();
            if (forceLoad && (tempInfo != null && tempInfo.hasDisplayName())) {
                pageInfo = tempInfo;
            }
        }
        // The type is stored before reportImageEvent because that method needs it to choose the
        // step. The presenter is notified before the container starts loading. finalPageInfo
        // exists because the lambda needs an effectively final variable.
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getDisplayName())) {
            imageType = pageInfo.getImageType();
            reportImageEvent("load");
            presenter.notifyPageChanged(pageInfo);
            PaperPage2 finalPageInfo = pageInfo;
            container.loadPage(pageInfo, imageContext, state, success -> onImageLoaded(finalPageInfo, success));
        }
    }

    /**
     * Hands the currently bound context to the container's page listener. Any exception is
     * swallowed so that the toolbar is still hidden afterwards.
     */
    private void detachImageContext() {
        try {
            container.setPageListener((PaperImagePreviewViewModel) imageContext);
        } catch (Exception e) {
        }
        container.hideToolbar();
    }

    /**
     * The model is told the page is left before the container is detached from it.
     */
    @Override
    protected void onRelease() {
        imageContext.onLeavePage();
        detachImageContext();
    }

    /**
     * Triggers a reload through the reload observer, so the reload still depends on the state
     * being WILL_SHOW_SOON.
     */
    @Override
    protected void onReset() {
        imageContext.onLeavePage();
        reloadObserver.onChanged(null);
    }

    /**
     * Builds the displayed rectangle in window coordinates from the view's window location plus
     * its measured size. For example, at location (0, 200) with a 1080x1500 size the result is
     * Rect(0, 200, 1080, 1700). The matrix and source size come from the same actual view.
     */
    public StatefulPageImageView.ImageDisplayInfo getImageDisplayInfo() {
        ImageDisplayInfo result = new ImageDisplayInfo();
        int[] location = new int[2];
        container.getActualView().getLocationInWindow(location);
        result.displayRect = new Rect(location[0],
                location[1], location[0] + container.getActualView().getMeasuredWidth(),
                location[1] + container.getActualView().getMeasuredHeight());
        result.matrix = container.getActualMatrix();
        result.sourceWidth = container.getActualView().getSWidth();
        result.sourceHeight = container.getActualView().getSHeight();
        int rotation = container.getActualView().getAppliedOrientation();
        return result;
    }

    /**
     * Passed to the presenter after each load. sourceWidth and sourceHeight are the decoded source
     * dimensions reported by the actual view, not its on-screen size.
     */
    public static class ImageDisplayInfo {
        public Rect displayRect;
        public Matrix matrix;
        public int sourceWidth;
        public int sourceHeight;
    }

    /**
     * Skips when no page type is known or the view is not shown. Types 1 and 10001 count as
     * documents and use step 3; any other type uses step 4. For example, type 1 gives step 3 and
     * sends the stat with the non-doc flag false. Nothing is sent when markStep returns false.
     */
    private void reportImageEvent(String event) {
        if (imageType == -1) {
            return;
        }
        if (!(shown)) {
            return;
        }
        boolean isdoc = imageType == 1
                || imageType == 10001;
        int step = isdoc ? 3 : 4;
        if (!editContext.markStep(step)) {
            return;
        }
        PaperStats.statFirstImageShow(editContext, imageContext, !isdoc, event);
    }

    /**
     * Reports the center event, clears the model's images unless they are kept, and pauses the
     * presenter whenever the show came from an outside touch.
     */
    @Override
    protected void onCenterShown(boolean isOutsideTouch) {
        if (isOutsideTouch) {
            String.format(Locale.CHINA, "image[%d:%d] center show  ", this.hashCode(), pageIndex);
        }
        reportImageEvent("center");
        if (imageContext != null) {
            imageContext.clearImagesIfNotKept(isOutsideTouch);
        }
        presenter.setPaused(isOutsideTouch);
    }

    /**
     * Binding the same model again returns early, so its observers are never registered twice.
     */
    @Override
    public void switchImageContext(@NonNull BasePreviewViewModel temp, int position, boolean needPostUpdateImage) {
        PaperImagePreviewViewModel<T> newContext = (PaperImagePreviewViewModel<T>) temp;
        if (imageContext == newContext) {
            return;
        }
        // These locals are the same instances as the fields, so each removeObserver call matches
        // the earlier registration.
        Observer<PaperPage2> localForceLoadObserver = forceLoadObserver;
        Observer<HighLightGuide> localCropObserver = cropObserver;
        Observer<Boolean> localCompareObserver = compareObserver;
        Observer<PaperPage2> localImageInfoObserver = imageInfoObserver;
        Observer<Boolean> localTipsObserver = tipsObserver;
        Observer<Boolean> localToolbarObserver = toolbarObserver;
        Observer<Boolean> localContainerStateObserver = containerStateObserver;
        Observer<Boolean> localLoadingObserver = loadingObserver;
        Observer<PaperPage2> localContentObserver = contentObserver;
        Observer<CameraEventHub.StudyMainEvent> localReloadObserver = reloadObserver;
        if (imageContext != null) {
            imageContext.getPrimaryImageLive().removeObserver(localContentObserver);
            imageContext.getCommandQueue().removeEventObserver(localReloadObserver);
            imageContext.getAiEditLive().removeObserver(localLoadingObserver);
            imageContext.getLoadingLive().removeObserver(localContainerStateObserver);
            imageContext.getVisibleState().removeObserver(localToolbarObserver);
            imageContext.getToastLive().removeObserver(localTipsObserver);
            imageContext.getSelectedImageLive().removeObserver(localImageInfoObserver);
            imageContext.getEnabledState().removeObserver(localCompareObserver);
            imageContext.getDialogQueue().removeEventObserver(localCropObserver);
            imageContext.getSecondaryImageLive().removeObserver(localForceLoadObserver);
            // The old model's images are cleared only after all of its observers are removed.
            imageContext.clearImages();
        }
        detachImageContext();
        imageContext = newContext;
        pageIndex = position;
        // The selection is cleared before the observers are attached to the new model.
        imageContext.clearSelectedImage();
        imageContext.getAiEditLive().observe(editContext.getLifecycleOwner(), localLoadingObserver);
        imageContext.getCommandQueue().observeEvent(editContext.getLifecycleOwner(), localReloadObserver);
        imageContext.getToastLive().observe(editContext.getLifecycleOwner(), localTipsObserver);
        imageContext.getVisibleState().observe(editContext.getLifecycleOwner(), localToolbarObserver);
        imageContext.getPrimaryImageLive().observe(editContext.getLifecycleOwner(), localContentObserver);
        imageContext.getLoadingLive().observe(editContext.getLifecycleOwner(), localContainerStateObserver);
        imageContext.getSelectedImageLive().observe(editContext.getLifecycleOwner(), localImageInfoObserver);
        imageContext.getEnabledState().observe(editContext.getLifecycleOwner(), localCompareObserver);
        imageContext.getDialogQueue().observeEvent(editContext.getLifecycleOwner(), localCropObserver);
        imageContext.getSecondaryImageLive().observe(editContext.getLifecycleOwner(), localForceLoadObserver);

        // The presenter learns the new model and position after every observer is in place.
        presenter.updatePageState((PaperImagePreviewViewModel) imageContext, position);
        // Runs the same non-forced load that a reload command would trigger.
        if (needPostUpdateImage) {
            localReloadObserver.onChanged(null);
        }
    }

    /**
     * Delegates to the container's actual scale image view.
     */
    public void setDisplayRegion(int length, SubsamplingScaleImageView.ImageRegion region) {
        container.getActualView().showRegion(length, region);
    }

    /**
     * Delegating lets a parent scroller ask the zoomable container whether it can still pan in
     * that direction before it takes the gesture.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return container.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return container.canScrollVertically(direction);
    }

    /**
     * Returns the position passed to the last switchImageContext call, or 0 before any call.
     */
    @Override
    public int getIndex() {
        return pageIndex;
    }
}
