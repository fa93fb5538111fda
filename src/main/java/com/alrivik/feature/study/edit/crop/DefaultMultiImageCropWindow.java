/*
 * Runs a multi-page crop screen on top of WhiteImageCropWindow. Each page's CropParams arrives as
 * a ListenableFuture in DefaultMultiCropContext. Selecting a page (from the constructor, the tab
 * view or after a delete) waits for its future, decodes the image on a single background executor,
 * and posts back through ThreadManager to show the bitmap and crop lines. Rotation and crop quads
 * are written back into the page's CropParams. Pending whole-document choices (full page or
 * detected quad) are applied when a page is shown or at confirm. Confirming builds one
 * CropOutputInfo per original page for the context's IMultiCropListener, whose answers decide how
 * the window closes.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import appcontext.AppContextHolder;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry;
import com.ucweb.common.util.thread.ThreadManager;
import dimen.DimenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultMultiImageCropWindow extends WhiteImageCropWindow implements TabChangeListener{

    /**
     * Shared dispatch handle. Each method below first asks InstrumentAPI whether this handler
     * supports the method's key; if it does, the call and its arguments are forwarded to the
     * handler and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Crop lines detected per image, keyed by the CropParams image id, so revisiting a page reuses
     * the earlier detection instead of running CropSnapHelper again.
     */
    protected HashMap<String, CropPointHolder> cropResultCache;
    protected final WindowManager2 windowManager;
    protected ArrowPageTabSelectView tabSelectView;
    protected int currentIndex;
    protected View topRightButton;

    private ExecutorService bitmapExecutor;

    protected DefaultMultiImageCropWindow(Context context, DefaultMultiCropContext cropContext, WindowManager2 windowManager) {
        super(context, cropContext);
        this.cropResultCache = new HashMap<>();
        this.windowManager = windowManager;
        // One thread runs bitmap decodes one after another in submission order, so rapid page
        // switches queue up rather than decode in parallel; stale tasks return early through the
        // index check.
        bitmapExecutor = Executors.newSingleThreadExecutor();
        currentIndex = cropContext.getCurrentIndex();
        // Shows the starting page straight away; passing false keeps this first selection out of
        // the page-turn stats.
        selectPage(cropContext.getCurrentIndex(), false);
    }

    /**
     * Returns the current page's CropParams only if its future has already completed. A pending or
     * failed future yields null, which callers treat as rotation 0 or as nothing to write.
     */
    private CropParams getCurrentCropInfo() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (CropParams) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        }
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        com.google.common.util.concurrent.ListenableFuture<CropParams> future = cropContext.getPages().get(cropContext.getCurrentIndex());
        if (future.isDone()) {
            try {
                return future.get();
            } catch (Throwable ignore) {
            }
        }
        return null;
    }

    @Override
    protected void rotateCropView() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // Turns a quarter turn from the stored angle: 0 gives -90 and -90 gives -180. Java's %
        // keeps the sign, and -360 % 360 wraps back to 0.
        int rotation = (getCurrentRotate() - 90) % 360;
        getCropView().rotateAndFit(rotation,getMaxWidth(),getMaxHeight());
        // The new angle is stored in the page's params so getCurrentRotate and confirmCrop see it;
        // if the page is not loaded yet, only the view rotates.
        CropParams currentCropInfo = getCurrentCropInfo();
        if (currentCropInfo != null) {
            currentCropInfo.setRotation(rotation);
        }
    }

    @Override
    protected boolean isRotateEnabled() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            return (boolean) (Boolean) $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
        }
        return true;
    }

    @Override
    protected boolean onFullRangeClick() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (boolean) (Boolean) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
        // Once the base class has applied the full range, an all-pages selection becomes a pending
        // FULL_PAGE choice for every page. The current page's own pending entry is then dropped,
        // because it was just applied directly.
        boolean isSuccess = super.onFullRangeClick();
        if (isSuccess) {
            CropContext cropContext = this.cropContext;
            if (cropContext instanceof DefaultMultiCropContext) {
                if (((DefaultMultiCropContext) cropContext).getAllPagesSelected()) {
                    ((DefaultMultiCropContext) cropContext).setSelectForAll(DefaultMultiCropContext.AllPageExpectSelect.FULL_PAGE);
                }
                DefaultMultiCropContext ctx = (DefaultMultiCropContext) cropContext;
                ((DefaultMultiCropContext) cropContext).removeSelect(ctx.getPages().get(ctx.getCurrentIndex()));
            }
        }
        return isSuccess;
    }

    @Override
    protected void refreshToolBar() {
        if (InstrumentAPI.support($surgeonFlag, "17")) {
            $surgeonFlag.surgeon$dispatch("17", new Object[]{this});
            return;
        }
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        // Copies the view's edited crop quad and rotation into the current page's CropParams.
        // future.get() blocks until that page has loaded, and any exception is caught and ignored.
        com.google.common.util.concurrent.ListenableFuture<CropParams> future = cropContext.getPages().get(cropContext.getCurrentIndex());
        try {
            CropParams cropParams = future.get();
            cropParams.setCropQuad(getModifiedCropRect());
            cropParams.setRotation(getCurrentRotate());
        } catch (Throwable throwable) {
            throwable.toString();
        }
    }

    @Override
    public void selectPage(int index, boolean fromTrigger) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1",new Object[]{this,index,fromTrigger});
            return;
        }
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        // The index is set before loading starts, so the later index checks in updateCurrentBitmap
        // and in the listener can tell whether this page is still the one shown.
        cropContext.setCurrentIndex(index);

        if (fromTrigger) {
            CropStatsTracker.logPageTurningClick(cropContext);
        }

        com.google.common.util.concurrent.ListenableFuture<CropParams> future = cropContext.getPages().get(index);
        // A completed future is shown at once without the loading view. Otherwise the loading view
        // stays up until the listener delivers the params.
        if (future.isDone()) {
            try {
                updateCurrentBitmap(future, future.get(), false, index);
            } catch (Throwable throwable) {
                throwable.toString();
            }
        } else {
            showLoadingView();
            future.addListener(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    if (InstrumentAPI.support($surgeonFlag, "1")) {
                        $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
                        return;
                    }
                    try {
                        updateCurrentBitmap(future, future.get(), true, index);
                    } catch (Throwable throwable) {
                        // If the page failed to load, the loading view is dismissed only while
                        // that page is still selected, so a newer page's loading view is not
                        // hidden.
                        ThreadManager.post(2, () -> {
                            if (getIndex() == index) {
                                dismissLoadingView();
                            }
                        });
                    }
                }
            }, executor.ExecutorHolder.getExecutor());
        }
    }

    @Override
    protected String getConfirmBtnText() {
        if (InstrumentAPI.support($surgeonFlag, "19")) {
            return (String) $surgeonFlag.surgeon$dispatch("19", new Object[]{this});
        }
        return ResourceUtil.getString(R.string.DefaultMultiImageCropWindow_8e4b728e);
    }

    @Override
    protected int getCurrentRotate() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return (int) (Integer) $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
        }
        CropParams currentCropInfo = getCurrentCropInfo();
        // A page that has not loaded reports 0 degrees.
        return currentCropInfo != null ? currentCropInfo.getRotation2() : 0;

    }

    @Override
    protected int getIndex() {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            return (int) (Integer) $surgeonFlag.surgeon$dispatch("10", new Object[]{this});
        }
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        return cropContext.getCurrentIndex();
    }

    public ArrowPageTabSelectView getTabSelectView() {
        if (InstrumentAPI.support($surgeonFlag, "20")) {
            return (ArrowPageTabSelectView) $surgeonFlag.surgeon$dispatch("20", new Object[]{this});
        }
        return tabSelectView;
    }

    @Override
    protected String getTitleText() {
        if (InstrumentAPI.support($surgeonFlag, "18")) {
            return (String) $surgeonFlag.surgeon$dispatch("18", new Object[]{this});
        }
        return ResourceUtil.getString(R.string.DefaultMultiImageCropWindow_b3468842);
    }

    @Override
    protected boolean isPageTabInTop() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            return (boolean) (Boolean) $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
        }
        return false;
    }

    protected void onCropCompleted() {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            $surgeonFlag.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        cropContext.setEnabled(false);
        // A confirmed crop closes after a short delay through popWindowDelay; otherwise the window
        // is popped at once.
        if (cropContext.getCropConfirmed()) {
            popWindowDelay();
        } else {
            windowManager.popWindow(true);
        }
    }

    protected void popWindowDelay() {
        if (InstrumentAPI.support($surgeonFlag, "16")) {
            $surgeonFlag.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        ThreadManager.postDelayed(2, () -> {
            // Another window may be on top once the 200 ms delay has passed. This window is popped
            // only if it is the current one; otherwise it is removed from the stack directly.
            if (this == windowManager.getCurrentWindow()) {
                windowManager.popWindow(true);
            } else {
                windowManager.removeWindow(this, true);
            }
        },200);
    }

    protected void deleteCurrentPage() {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            $surgeonFlag.surgeon$dispatch("13", new Object[]{this});
            return;
        }
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        int curIndex = cropContext.getCurrentIndex();
        // Example with 3 pages: deleting index 2 leaves size 2, equal to the old index, so the
        // selection moves to 1. Deleting index 0 keeps the index at 0, which now holds the former
        // second page.
        cropContext.discardPage(curIndex);
        // Removing the only remaining page exits the window.
        if (cropContext.getPages().isEmpty()) {
            getUICallbacks().onWindowExitEvent(false);
        } else {
            if (cropContext.getPages().size() == 1) {
                cropContext.setCurrentIndex(0);
            } else if (cropContext.getPages().size() == curIndex) {
                cropContext.setCurrentIndex(curIndex - 1);
            }
            tabSelectView.updatePages(getContext(), cropContext.getPages().size(), cropContext.getCurrentIndex());
            // With a single page left, the tab view and the delete button are hidden; with more
            // pages they are shown again.
            if (cropContext.getPages().size() == 1) {
                tabSelectView.setVisibility(View.GONE);
                // 隐藏右上角删除控件
                if (topRightButton != null) {
                    topRightButton.setVisibility(View.GONE);
                }
            } else {
                tabSelectView.setVisibility(View.VISIBLE);
                if (topRightButton != null) {
                    topRightButton.setVisibility(View.VISIBLE);
                }
            }
            // Loads the page now at the current index, because the bitmap on screen belonged to
            // the deleted page.
            selectPage(cropContext.getCurrentIndex(), false);
        }
    }


    protected void showDeleteDialog() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getAppContext(), false, false);
        dialog.setDialogTitle(ResourceUtil.getString(R.string.camera_multi_delete_dialog_title));
        dialog.setDialogContent(ResourceUtil.getString(R.string.camera_multi_delete_dialog_detail));
        dialog.setDialogType(1);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.camera_multi_take_dialog_confirm), ResourceUtil.getString(R.string.camera_multi_take_dialog_cancel));
        dialog.setOnClickListener((dialog2, i1, data) -> {
            // Only the YES button deletes the current page.
            if (i1 == ProDialog3.ID_BUTTON_YES) {
                deleteCurrentPage();
            }
            return false;
        });
        dialog.show();
    }

    protected void updateCurrentBitmap(com.google.common.util.concurrent.ListenableFuture<CropParams> future, CropParams cropParams, boolean needDismissLoading, int select) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, future, cropParams, needDismissLoading, select});
            return;
        }
        // Drops results for a page the user has already left. The same check repeats on the
        // executor and again after posting back, because the page can change between each hop.
        if (getIndex() != select) {
            return;
        }
        CropContext cropContext = this.cropContext;
        DefaultMultiCropContext multiCropContext = (DefaultMultiCropContext) cropContext;
        // The context's quads are set from the loaded params first. A pending whole-document
        // choice may then replace the crop quad in both the context and the params.
        cropContext.setOutputQuad(cropParams.getOutputQuad());
        cropContext.setCropQuad(cropParams.getCropQuad());

        DefaultMultiCropContext.AllPageExpectSelect thisPageSelected = multiCropContext.getSelectFor(future);
        if (thisPageSelected != null) {
            if (thisPageSelected == DefaultMultiCropContext.AllPageExpectSelect.FULL_PAGE) {
                // Full-page quad in normalized coordinates: corners (0,0), (1,0), (1,1) and (0,1),
                // clockwise from top-left.
                float[] fullRect = new float[]{
                    0, 0, 1, 0, 1, 1, 0, 1
                };
                cropContext.setCropQuad(fullRect);
                cropParams.setCropQuad(fullRect);
            } else if (thisPageSelected == DefaultMultiCropContext.AllPageExpectSelect.DETECT) {
                cropContext.setCropQuad(cropParams.getOutputQuad());
                cropParams.setCropQuad(cropParams.getOutputQuad());
            }
            // The pending choice is cleared once applied, so it is not applied again on a later
            // visit or at confirm.
            multiCropContext.removeSelect(future);
        }

        // The image path comes from the cache entry for the page's image id; for any other entry
        // type the path stays null.
        CacheEntry entry = com.alrivik.brivanix.cache.CacheManager.getInstance().getCache().getEntry(cropParams.getImageId());
        String imagePath = null;
        if (entry instanceof CacheEntry.FileCacheEntry) {
            imagePath = ((CacheEntry.FileCacheEntry) entry).getFilePath();
        } else if (entry instanceof CacheEntry.ImageCacheEntry) {
            imagePath = ((CacheEntry.ImageCacheEntry) entry).getFilePath();
        }
        String finalImagePath = imagePath;
        bitmapExecutor.execute(() -> {
            if (getIndex() != select) {
                return;
            }
            Bitmap bitmap = BitmapFactoryUtils.decodeBitmap(finalImagePath, 2000);
            // 切换显示
            ThreadManager.post(2, () -> {
                if (getIndex() != select) {
                    return;
                }
                // Detection runs only on the first visit to an image; later visits feed the cached
                // CropPointHolder to cropRectModel.
                CropPointHolder cropPointHolder = cropResultCache.get(cropParams.getImageId());
                if (cropPointHolder != null) {
                    if (cropRectModel != null) {
                        cropRectModel.setCropInfo(cropPointHolder);
                    }
                } else {
                    CropSnapHelper.detectCropLines(bitmap, cropContext.getDetectConfig(), cropContext.getDetectOptions(), new ValueCallback<CropPointHolder>() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onReceiveValue(CropPointHolder value) {
                            if (InstrumentAPI.support($surgeonFlag, "1")) {
                                $surgeonFlag.surgeon$dispatch("1", new Object[]{this, value});
                                return;
                            }
                            // The result is cached even if the user has moved on, but it is
                            // applied to the model only while this page is still selected.
                            cropResultCache.put(cropParams.getImageId(), value);
                            if (cropRectModel != null && getIndex() == select) {
                                cropRectModel.setCropInfo(value);
                            }
                        }
                    });
                }
                // A null bitmap leaves the previous image in place, but the crop state is still
                // restored from the context.
                if (bitmap != null) {
                    setBitmap(bitmap, AppContextHolder.getAppContext());
                    setCropLoading(true);
                }
                restoreCropState(cropContext);
                // Only the asynchronous path in selectPage showed the loading view, so only that
                // path dismisses it here.
                if (needDismissLoading) {
                    dismissLoadingView();
                }
            });
        });
    }

    @Override
    protected void addExtraLayout(Context context, LinearLayout parentLayout) {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this, context, parentLayout});
            return;
        }
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        int pageCount = 0;
        // A null page list counts as zero pages.
        if (cropContext.getPages() != null) {
            pageCount = cropContext.getPages().size();
        }
        LinearLayout extraLayout = new LinearLayout(context);
        LinearLayout.LayoutParams extraLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        extraLayout.setBackgroundColor(0xFFF4F5FA);
        parentLayout.addView(extraLayout, extraLayoutParams);
        tabSelectView = new ArrowPageTabSelectView(context, pageCount, cropContext.getCurrentIndex());
        LinearLayout.LayoutParams tabSelectParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int density = ResourceUtil.density;

        tabSelectParams.bottomMargin = DimenUtil.dpToPx(14f);
        tabSelectParams.gravity = Gravity.CENTER_HORIZONTAL;
        tabSelectView.setGravity(Gravity.CENTER_HORIZONTAL);
        tabSelectView.setOnTabChangeListener(this);
        extraLayout.addView(tabSelectView, tabSelectParams);
        // topRightButton is hidden here only if createCropContainer has already set it; otherwise
        // the null check skips it. Page-turn display stats are logged only when there is more than
        // one page.
        if (pageCount == 1) {
            tabSelectView.setVisibility(View.GONE);

            // 隐藏右上角删除控件
            if (topRightButton != null) {
                topRightButton.setVisibility(View.GONE);
            }
        } else {
            CropStatsTracker.logPageTurningShow(cropContext);
        }
    }


    @Override
    protected FrameLayout createCropContainer(Context context, LinearLayout parentLayout) {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            return (FrameLayout) $surgeonFlag.surgeon$dispatch("11", new Object[]{this, context, parentLayout});
        }
        FrameLayout frameLayout = super.createCropContainer(context, parentLayout);
        TextView deleteText = new TextView(context);
        deleteText.setText(ResourceUtil.getString(R.string.DefaultMultiImageCropWindow_6ac8775c));
        deleteText.setTextSize(14f);
        deleteText.setTextColor(0xFF222222);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = DimenUtil.dpToPx(20f);

        frameLayout.addView(deleteText, layoutParams);
        // Tapping the delete text asks for confirmation and logs the delete tap whatever the
        // dialog's answer.
        deleteText.setOnClickListener(v -> {
            showDeleteDialog();
            DefaultMultiCropContext cropContext = (DefaultMultiCropContext) DefaultMultiImageCropWindow.this.cropContext;
            CropStatsTracker.logCutPageDelete(cropContext);
        });
        // Kept so that deleteCurrentPage and addExtraLayout can hide it when only one page
        // remains.
        topRightButton = deleteText;
        return frameLayout;
    }

    @Override
    protected void confirmCrop() {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            $surgeonFlag.surgeon$dispatch("14", new Object[]{this});
            return;
        }
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        // Without a listener, confirming does nothing.
        if (cropContext.getListener() != null) {
            List<CropOutputInfo> cropResult = new ArrayList<>(cropContext.getPageIndexes().size());
            List<CropOutputInfo> finalCropResult = cropResult;
            int index = 0;

            // Results are stored by each page's original index and then read back by key from 0 to
            // size-1. The output list is therefore ordered by original page position and includes
            // discarded pages.
            SparseArray<CropOutputInfo> tmpResult = new SparseArray<>();

            for (Map.Entry<com.google.common.util.concurrent.ListenableFuture<CropParams>, Integer> entry : cropContext.getPageIndexes().entrySet()) {
                CropOutputInfo cropOutputInfo = new CropOutputInfo();
                // A discarded page still gets an entry, marked with setAutoCrop(true), so
                // positions stay aligned.
                if (cropContext.getDiscardedIndexes().contains(entry.getValue())) {
                    // 已删除的页面
                    cropOutputInfo.setAutoCrop(true);
                } else {
                    com.google.common.util.concurrent.ListenableFuture future = entry.getKey();
                    // The page's pending all-pages choice is copied into the output as its
                    // not-ready expectation and removed from the context.
                    DefaultMultiCropContext.AllPageExpectSelect hasSelect = cropContext.getSelectFor(future);
                    if (hasSelect == DefaultMultiCropContext.AllPageExpectSelect.FULL_PAGE) {
                        cropOutputInfo.setNotReadyExpect(CropOutputInfo.NotReadyExpect.FULL_PAGE);
                    } else if (hasSelect == DefaultMultiCropContext.AllPageExpectSelect.DETECT) {
                        cropOutputInfo.setNotReadyExpect(CropOutputInfo.NotReadyExpect.DETECT);
                    } else {
                        cropOutputInfo.setNotReadyExpect(null);
                    }
                    cropContext.removeSelect(future);
                    // Loaded pages apply that choice to their quad, then report crop points and
                    // rotated points from their CropParams. A page that is still loading or failed
                    // is marked with setFlipped(true).
                    if (entry.getKey().isDone()) {
                        try {
                            CropParams cropParams = entry.getKey().get();
                            if (hasSelect == DefaultMultiCropContext.AllPageExpectSelect.FULL_PAGE) {
                                cropParams.setCropQuad(new float[]{
                                        0, 0, 1, 0, 1, 1, 0, 1
                                    }
                                );
                            } else if (hasSelect == DefaultMultiCropContext.AllPageExpectSelect.DETECT) {
                                cropParams.setCropQuad(cropParams.getOutputQuad());
                            }
                            cropOutputInfo
                                    .setCropPoints(cropParams.getCropQuad())
                                    .setPageIndex(cropParams.getRotation2())
                                    .adjustPoints(rotateCropPoints(cropParams.getRotation2(), cropParams.getCropQuad()));
                            // Pages whose params report a change are marked as enhanced.
                            if (cropParams.isChanged()) {
                                cropOutputInfo.setEnhanced(true);
                            }
                        } catch (Throwable ignore) {
                            cropOutputInfo.setFlipped(true);
                        }
                    } else {
                        cropOutputInfo.setFlipped(true);
                    }
                }
                tmpResult.put(entry.getValue(), cropOutputInfo);
            }
            for (; index < tmpResult.size(); index ++) {
                cropResult.add(tmpResult.get(index));
            }
            // The listener either returns true to commit now or later calls back with true. In
            // both cases cropConfirmed is taken from buildCropResult's enabled flag before
            // onCropCompleted picks how to close, and onPageCommitted follows.
            boolean performed = cropContext.getListener().confirmCrop(cropContext, cropResult, cropContext.getAction(), valid -> {
                if (valid) {
                    cropContext.setCropConfirmed(cropContext.getListener().buildCropResult(cropContext.getCurrentIndex(), finalCropResult, cropContext.getAction()).enabled);
                    onCropCompleted();
                    cropContext.getListener().onPageCommitted(cropContext.getCurrentIndex(), finalCropResult, cropContext.getAction());
                }
            });
            if (performed) {
                cropContext.setCropConfirmed(cropContext.getListener().buildCropResult(cropContext.getCurrentIndex(), cropResult, cropContext.getAction()).enabled);
                onCropCompleted();
                cropContext.getListener().onPageCommitted(cropContext.getCurrentIndex(), cropResult, cropContext.getAction());
            }

        }
    }

}
