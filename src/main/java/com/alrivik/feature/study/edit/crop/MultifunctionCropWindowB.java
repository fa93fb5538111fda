/*
 * A multi-page paper crop window that adds a bottom action panel and a 50 dp title bar with an
 * auto-correct switch, and routes their callbacks to the inherited crop, rotate, cancel and
 * confirm actions. When a "paper_edit" transition is registered, the constructor takes it from the
 * manager, builds a perspective animation of the current page's detected quad, and plays a 300 ms
 * enter. Cancel, and completion outside edit mode, leave through handleExitTransition, which looks
 * up the same key to animate out and then pops the window. The editBoundary and editFullRange
 * flags are kept opposite by updateBorderMode and mirrored in the panel. Both border-mode methods
 * use bottomPanel, so addCropSubViews must run before them.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.task.main.PerspectiveAnimation;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.MTransitionManager;
import com.alrivik.mtransition.TransitionCallback;
import com.alrivik.mtransition.TransitionListener2;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;
import java.util.concurrent.Future;

import dimen.DimenUtil;
import perspective.PerspectiveListener;

public class MultifunctionCropWindowB extends DefaultMultiImageCropWindow {
    private CropLevel3BottomPanel bottomPanel;
    private PerspectiveAnimation perspectiveAnimation;


    public MultifunctionCropWindowB(Context context, PaperCropContext paperCropContext, WindowManager2 windowManager2) {
        super(context, paperCropContext, windowManager2);
        // Status bar and window background share one fixed color, so the two read as one surface.
        mStatusBarParam.setColor(-0xB0A06);
        int bacgroundColor = -0xB0A06;
        this.setBackgroundColor(bacgroundColor);

        // With no registered transition the window appears without an enter animation and no
        // perspective animation is built.
        MTransition transition = MTransitionManager.getInstance().getTransition("paper_edit");
        if (transition != null) {
            MTransitionManager.getInstance().removeTransition("paper_edit");
            initVisionAnimatorView();

            // initVisionAnimatorView leaves the field null only when there is no source bitmap,
            // hence the guard.
            if(perspectiveAnimation != null) {
                PerspectiveAnimation.PerspectiveAnimatorView animatorView = (PerspectiveAnimation.PerspectiveAnimatorView) perspectiveAnimation.getAnimatorView();
                animatorView.getPerspectiveSize();
            }

            // Attaching before startEnter lets the listener receive the whole enter sequence for
            // this window.
            transition.getTarget().attach(this, new CropTransitionListener(this, transition));
            transition.setDuration(300L);
            transition.startEnter();
        }
    }

    // Prepares the perspective animation from the detected crop quad of the current page.
    private void initVisionAnimatorView(){

        if (sourceBitmap == null) {
            return;
        }

        // autoStart is off, so nothing plays until a source and points are set and start is
        // called. The animation is built even when the page result is not ready, and then it never
        // starts.
        perspectiveAnimation = new PerspectiveAnimation.Builder(
                getContext())
                .setDevRelease(ReleaseConfig.isDevRelease())
                .setDuration(300L)
                .setStyle(PerspectiveAnimation.Style.createDefault())
                .setAutoStart(false)
                .setListener(new PerspectiveListener())
                .build();

        DefaultMultiCropContext context = (DefaultMultiCropContext) cropContext;
        int currentIndex = context.getCurrentIndex();
        Future<CropParams> future = context.getPages().get(currentIndex);
        // Only a finished future is read, so the constructor never blocks on page detection; a
        // page still pending gets no animation.
        if(future.isDone()) {
            try {
                CropParams task = future.get();
                float[] cropQuad = task.getCropQuad();


                // The quad holds four (x, y) corners as fractions of the crop image size; a null
                // or other-length array is ignored.
                if(cropQuad != null && cropQuad.length == 8) {
                    // Adding 360 before the modulo maps -90 to 270; only quarter turns are
                    // handled, and any other angle leaves every point null.
                    int rotation = (int)getCropView().getRotation();
                    cropQuad = clampCropPoints(cropQuad);


                    // Each branch maps the fractional quad into pixel space of the image as
                    // rotated by the crop view, shifting which input corner comes first by one per
                    // quarter turn (0, 3, 2, 1).
                    Point[] points = new Point[4];
                    if ((rotation + 360) % 360 == 0) {
                        points[0] = new Point((int)(cropQuad[0] * cropImageWidth), (int)(cropQuad[1] * cropImageHeight));
                        points[1] = new Point((int)(cropQuad[2] * cropImageWidth), (int)(cropQuad[3] * cropImageHeight));
                        points[2] = new Point((int)(cropQuad[4] * cropImageWidth), (int)(cropQuad[5] * cropImageHeight));
                        points[3] = new Point((int)(cropQuad[6] * cropImageWidth), (int)(cropQuad[7] * cropImageHeight));
                    } else if ((rotation + 360) % 360 == 90) {
                        // At 90 degrees a corner (x, y) becomes ((1 - y) * height, x * width).
                        // With width 1000, height 2000 and corner (0.25, 0.1) this gives (1800,
                        // 250).
                        points[0] = new Point((int)((1f - cropQuad[7]) * cropImageHeight), (int)(cropQuad[6] * cropImageWidth));
                        points[1] = new Point((int)((1f - cropQuad[1]) * cropImageHeight), (int)(cropQuad[0] * cropImageWidth));
                        points[2] = new Point((int)((1f - cropQuad[3]) * cropImageHeight), (int)(cropQuad[2] * cropImageWidth));
                        points[3] = new Point((int)((1f - cropQuad[5]) * cropImageHeight), (int)(cropQuad[4] * cropImageWidth));
                    } else if ((rotation + 360) % 360 == 180) {
                        // At 180 degrees both axes flip: (0.25, 0.1) on a 1000 by 2000 image
                        // becomes (750, 1800).
                        points[0] = new Point((int)((1f - cropQuad[4]) * cropImageWidth), (int)((1f - cropQuad[5]) * cropImageHeight));
                        points[1] = new Point((int)((1f - cropQuad[6]) * cropImageWidth), (int)((1f - cropQuad[7]) * cropImageHeight));
                        points[2] = new Point((int)((1f - cropQuad[0]) * cropImageWidth), (int)((1f - cropQuad[1]) * cropImageHeight));
                        points[3] = new Point((int)((1f - cropQuad[2]) * cropImageWidth), (int)((1f - cropQuad[3]) * cropImageHeight));
                    } else if ((rotation + 360) % 360 == 270) {
                        // At 270 degrees a corner maps to (y * height, (1 - x) * width): (0.25,
                        // 0.1) on 1000 by 2000 becomes (200, 750).
                        points[0] = new Point((int)(cropQuad[3] * cropImageHeight), (int)((1f - cropQuad[2]) * cropImageWidth));
                        points[1] = new Point((int)(cropQuad[5] * cropImageHeight), (int)((1f - cropQuad[4]) * cropImageWidth));
                        points[2] = new Point((int)(cropQuad[7] * cropImageHeight), (int)((1f - cropQuad[6]) * cropImageWidth));
                        points[3] = new Point((int)(cropQuad[1] * cropImageHeight), (int)((1f - cropQuad[0]) * cropImageWidth));
                    }

                    // The bitmap is built at crop image size with the same rotation, so the points
                    // above lie in its coordinate space.
                    Bitmap bitmap = BitmapFactoryUtils.createCorrectedBitmap(sourceBitmap, cropImageWidth, cropImageHeight, rotation, true);

                    perspectiveAnimation.setSource(bitmap,points, null);

                    PerspectiveAnimation.PerspectiveAnimatorView animatorView = (PerspectiveAnimation.PerspectiveAnimatorView) perspectiveAnimation.getAnimatorView();

                    // Started here, the animation runs alongside the enter transition that the
                    // constructor starts next.
                    animatorView.start();
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Package-level static access to the private animation; it returns null when none was built.
     */
    static PerspectiveAnimation getPerspectiveAnimation(MultifunctionCropWindowB window) {
        return window.perspectiveAnimation;
    }

    @Override
    protected void updateBorderMode(boolean borderMode) {
        // true selects boundary editing and false selects full-range editing, so exactly one flag
        // is set afterwards.
        if (borderMode) {
            editBoundary = true;
            editFullRange = false;
        } else {
            editBoundary = false;
            editFullRange = true;
        }
        bottomPanel.setBorderDetectSelected(borderMode);
    }

    @Override
    protected void resetBorderMode() {
        // Clearing both flags leaves neither mode chosen; the panel selection is cleared to match.
        editBoundary = false;
        editFullRange = false;
        bottomPanel.clearSelection();
    }

    public CropLevel3BottomPanel getBottomPanel() {
        return bottomPanel;
    }

    @Override
    public Map<String, String> getExtras() {
        // Returns null when there is no crop context.
        return cropContext != null? cropContext.getExtras() : null;
    }

    @Override
    protected int getMaxHeight() {
        // The 50 dp taken off matches the title bar height added in createCropContainer.
        return super.getMaxHeight() - DimenUtil.toPixels(50.0F);
    }

    @Override
    public String getPageName() {
        return "paper_visual_papercrop";
    }

    @Override
    public String getSpm() {
        return "visual.papercrop";
    }

    @Override
    protected void onCropCompleted() {
        // Outside edit mode a PaperCropContext finishes by animating out without the default
        // completion; edit mode and other contexts fall through to super.
        if (cropContext instanceof PaperCropContext) {
            boolean isEditModel = ((PaperCropContext) cropContext).isEditMode();
            if (!isEditModel) {
                handleExitTransition(false);
                return;
            }
        }
        super.onCropCompleted();
    }

    @Override
    protected void addCropSubViews(Context context, LinearLayout linearLayout) {
        // The panel's views are stored in the inherited item fields so shared base logic can
        // update them, and its callbacks forward to the base crop actions.
        bottomPanel = new CropLevel3BottomPanel(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(bottomPanel, layoutParams);
        bottomPanel.setTitle(ResourceUtil.getString(R.string.sk_crop));
        autoBorderItem = bottomPanel.getBorderDetectView();
        allScopeItem = bottomPanel.getAllScopeView();
        rotateItem = bottomPanel.getCropRotateView();
        bottomPanel.setCallback(new CropLevel3BottomPanel.Callback() {
            @Override
            public void onBorderDetect() {
                onAutoBorderClick();
            }

            @Override
            public void onFullRange() {
                MultifunctionCropWindowB.this.onFullRangeClick();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onCancel() {
                // The result callback and exit transition run inside cancelCrop; the exit event is
                // logged after that.
                cancelCrop();
                CropStatsTracker.logEditExit(cropContext);
            }

            @Override
            public void onApplyAllChanged(boolean checked) {
                boolean applyAll = checked;

                MultifunctionCropWindowB.applyEditFullRange(MultifunctionCropWindowB.this, applyAll);
            }

            @Override
            public void onConfirm() {
                // The edit type is stored on the context before logging and confirming, so both
                // see it.
                String editType = MultifunctionCropWindowB.this.getEditType();
                MultifunctionCropWindowB.this.cropContext.setEditType(editType);
                CropStatsTracker.logPicConfirm(cropContext);
                confirmCrop();
            }

            @Override
            public void onPanelClick() {

            }

            @Override
            public void onRotate() {
                MultifunctionCropWindowB.this.rotateCropView();
            }
        });
        // Runs after bottomPanel is assigned, and opens the window in border-detect mode.
        updateBorderMode(true);
    }

    /**
     * Acts only on a DefaultMultiCropContext. Turning apply-all on while full-range editing
     * presets FULL_PAGE for every page; turning it off leaves any earlier preset as it is.
     */
    static void applyEditFullRange(MultifunctionCropWindowB window, boolean applyAll) {
        if (window.cropContext instanceof DefaultMultiCropContext) {
            DefaultMultiCropContext context = (DefaultMultiCropContext) window.cropContext;
            context.setAllPagesSelected(applyAll);
            CropStatsTracker.logCropApplyAll(context, applyAll);
            if (applyAll && window.isEditFullRange()) {
                context.setSelectForAll(DefaultMultiCropContext.AllPageExpectSelect.FULL_PAGE);
            }

        }
    }

    @Override
    protected FrameLayout createCropContainer(final Context context, LinearLayout linearLayout) {
        final DefaultMultiCropContext context2 = (DefaultMultiCropContext) cropContext;
        FrameLayout frameLayout = new FrameLayout(context);
        // frameLayout only supplies layout params for inflating; the title bar goes into
        // linearLayout, and the returned container gets no children here.
        FrameLayout frameLayout2 = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.camera_mulit_page_function_crop_title_bar, frameLayout, false);
        int titleBarHeight = DimenUtil.toPixels(50.0F);
        linearLayout.addView(frameLayout2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleBarHeight));
        final BooleanSettingItemViewCheckBox booleanSettingItemViewCheckBox = (BooleanSettingItemViewCheckBox) frameLayout2.findViewById(R.id.check_box_focus);
        // A null flag means the host offers no auto-correct setting, so its row is hidden.
        if (context2.getSettingFlag(IMultiCropListener.Settings.AUTO_CORRECT) == null) {
            frameLayout2.findViewById(R.id.ll_auto_correct_setting).setVisibility(View.GONE);
        } else {
            // The box starts checked only when the flag is Boolean.TRUE; false leaves it
            // unchecked.
            booleanSettingItemViewCheckBox.setSelectedStatus(context2.getSettingFlag(IMultiCropListener.Settings.AUTO_CORRECT) == Boolean.TRUE);
            booleanSettingItemViewCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMultiCropListener currentListener = context2.getListener();
                    if (currentListener != null) {
                        // z is the requested new state, the opposite of the current check, and it
                        // is logged before the listener decides.
                        boolean z = !booleanSettingItemViewCheckBox.getSelectStatus();
                        CropStatsTracker.logCropCorrectSwitch(context2, z);
                        IMultiCropListener listener = context2.getListener();
                        IMultiCropListener.Settings setting = IMultiCropListener.Settings.AUTO_CORRECT;

                        // The listener may refuse the switch of the correction setting.
                        if (listener.shouldApplySetting(setting, z)) {
                            // Flag and checkbox change together only when accepted, so they never
                            // disagree after a click.
                            context2.updateSettingFlag(setting, z);
                            booleanSettingItemViewCheckBox.setSelectedStatus(z);
                        }
                    }
                }
            });
        }
        return frameLayout;
    }


    @Override
    protected void cancelCrop() {
        CropContext cropContext2 = cropContext;
        if (cropContext2.getCropCallback() != null) {
            // Cancellation reports a failed result with no data and index 0 before the window
            // leaves.
            cropContext2.getCropCallback().onResult(false, null, 0, null, cropContext);
        }
        handleExitTransition(false);
    }

    public void handleExitTransition(final boolean confirmed) {
        // Every exit path ends here: pop the window and drop the registered transition.
        TransitionListener2 transitionListener2 = new TransitionListener2() {
            @Override
            public void onTransitionEnd(MTransition transition, boolean success) {
                MultifunctionCropWindowB.this.windowManager.popWindow(false);
                MTransitionManager.getInstance().removeTransition("paper_edit");
            }
        };
        TransitionCallback transitionCallback = transitionListener2;

        MTransition transition = MTransitionManager.getInstance().getTransition("paper_edit");
        // Without a registered transition the end step runs at once, so the window pops with no
        // animation.
        if (transition == null) {
            transitionListener2.onTransitionEnd(null, false);
            return;
        }
        DefaultMultiCropContext context = (DefaultMultiCropContext) cropContext;
        int pageIndex = context.getCurrentIndex();
        int windowIndex = currentIndex;
        long delay;
        // If the window's page differs from the context's current page, the window's page is
        // selected first and the exit waits 150 ms. For example, with context page 2 and window
        // page 0, selectPage(0, false) runs and startExit follows 150 ms later.
        if (pageIndex != windowIndex) {
            selectPage(windowIndex, false);
            delay = 150L;
        } else {
            delay = 0L;
        }

        ThreadManager.postDelayed(2, () -> {
            try {
                transition.setCallback(transitionCallback);
                transition.setDuration(300L);
                transition.startExit();
            } catch (Exception e) {
                transitionCallback.onTransitionEnd(null, false);
            }
        }, delay);
    }

}
