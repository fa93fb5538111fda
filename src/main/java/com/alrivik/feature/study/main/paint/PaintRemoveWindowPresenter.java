/*
 * Drives the paint-remove window. The constructor wires view-model events to actions and starts a
 * check task that prepares the opened image. Erasing, omni shape detection and content checks each
 * build their own process chain. Each chain runs through PaperTaskManager with a fresh
 * AlgorithmResult2 as shared global data: a finishing node copies the CropResult into it, and the
 * task listener reads it to update OpenWindowParams and the view model. The check outcome is held
 * in one ListenableFuture whose completer is set by the check task's listener. Exit goes through
 * showExitConfirm and exitWindow, which reverses the "paper_edit" transition when the bound
 * NormalPaintRemoveWindowB is on top.
 */
package com.alrivik.feature.study.main.paint;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.setting.developer.customize.EnvSwitcher;
import com.alrivik.feature.study.edit.crop.CropContext;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.paint.viewmodel.PageItem;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.MTransitionManager;
import com.alrivik.mtransition.TransitionElement;
import com.alrivik.mtransition.TransitionListener2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceHelper;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.ShareSourceType;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.cloud.request.ErrorHandlingNode;
import app.share3.ShareHelper;

import appcontext.AppContextHolder;

import cameraparams.CameraParamKeys;

import cms.CmsConfig;

import executor.ExecutorHolder;

import messaging.MessageBus;

import org.json.JSONException;
import org.json.JSONObject;

import algorithm.AlgorithmResult2;
import mask.ImageMaskResult;
import paint.params.DetectRegion;
import paint.OpenWindowParams;
import region.RemoveRegionInfo;
import paint.removal.WelleVex2WidgetManager;
import paint.removal.BitmapPairHelper;
import paint.removal.PaintRemovePresenter;
import paintstat.PaintStatHelper;
import paint.upload.MaskUploadHelper;

import fv2.PreferenceStore;

import app.share6.ShareParams;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

/**
 * The class is both the window, through CyleRioWindow2, and an observer of the owner's lifecycle.
 * The constructor registers it and onDestroy removes it; the ON_PAUSE and ON_START callbacks pause
 * and resume bitmapHelper.
 */
public class PaintRemoveWindowPresenter extends CyleRioWindow2 implements LifecycleObserver {

    /**
     * Set through setPaintRemoveWindow. onCreate and exitWindow play transitions only when it is a
     * NormalPaintRemoveWindowB, so while it is null neither animates.
     */
    private BasePaintRemoveWindow bindCompleter;
    private final PaintViewModel viewModel;
    private final BitmapPairHelper bitmapHelper;
    private final WelleVex2WidgetManager widgetManager;
    private final OpenWindowParams openParams;
    private final PaintRemovePresenter removePresenter;
    /**
     * Completer of the current checkFuture. It is replaced whenever a new future is created, and
     * only the check task listener in startCheck sets it.
     */
    private CallbackToFutureAdapter.Completer<Boolean> completer;
    /**
     * Shared by the constructor and onCheckCompleted. Once it is done with TRUE it is handed back
     * unchanged on every later call.
     */
    private ListenableFuture<Boolean> checkFuture;
    /**
     * Holds the mask-upload subscriptions made in runEraseTask and is also passed to the widget
     * manager; onDestroy disposes it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final WindowManager2 windowManager;
    /**
     * Together with handwritingTipShown, this makes showModeTip post each "nothing found" toast at
     * most once for the life of the presenter.
     */
    private boolean watermarkTipShown;
    private boolean handwritingTipShown;
    /**
     * Set by the first detection that returns a non-empty region map, inside a task listener.
     */
    private volatile boolean detectReported;
    /**
     * Set in onDestroy; after that, updateProgress stops forwarding progress to removePresenter.
     */
    private boolean destroyed;
    /**
     * Gives each erase call an increasing id starting at 1, which becomes the task index of that
     * erase's mask result.
     */
    private final AtomicInteger taskCounter = new AtomicInteger(0);

    public PaintRemoveWindowPresenter(@NonNull WindowManager2 windowManager, @NonNull PaintViewModel viewModel,
            @NonNull OpenWindowParams openParams) {
        super(windowManager);
        bitmapHelper = new BitmapPairHelper(openParams, viewModel);
        widgetManager = new WelleVex2WidgetManager(openParams, viewModel, disposables);
        removePresenter = new PaintRemovePresenter(openParams, viewModel, windowManager, this);
        this.windowManager = windowManager;
        this.viewModel = viewModel;
        this.openParams = openParams;

        addLifecycleListener(viewModel);

        // 退出按键的动作
        viewModel.getExitEvent().subscribe(mPelteZaOwner, v -> {
            PaintStatHelper.statBackClick(openParams, viewModel.getDefaultType());
            showExitConfirm();
        });
        // 打开裁剪窗口
        viewModel.getCropEvent().subscribe(mPelteZaOwner, value -> {
            List<PageItem> currentItems = viewModel.getPageItems();
            if (currentItems.isEmpty()) {
                return;
            }
            // Only the latest page is cropped. An empty page list, or a cache entry with no path,
            // ends the handler without opening the crop window.
            PageItem item = currentItems.get(currentItems.size() - 1);
            CacheEntry2 entry2 = CacheManager.getInstance().getCache().getEntry(item.path);
            String cacheKey = PaintingsGroupView.getEntryPath(entry2);
            if (TextUtils.isEmpty(cacheKey)) {
                return;
            }
            // The confirm callback captures this same bitmap and passes it on to the widget
            // manager together with the crop output.
            final Bitmap bitmap = BitmapLoader.loadBitmap(cacheKey, 1200L);
            CropContext cropContext = new CropContext()
                    .setBitmap(bitmap)
                    .setMode(0)
                    .setAutoDetect(false)
                    .setSourcePath(entry2.getFilePath())
                    .setQuad(new float[]{0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f})
                    .setShapeType(1)
                    .setDefaultQuad(new float[]{0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f})
                    .setOnConfirm((isConfirm, cropQuad, degree, crop_path, paperMask) -> {
                        // A cancelled crop, or one that returns no quad, changes nothing.
                        if (!isConfirm || cropQuad == null) {
                            return;
                        }
                        viewModel.getLoadingText().emit("");
                        removePresenter.hideGuide();
                        // The crop is tied to the latest page's source path from getCurrentPaths,
                        // which falls back to the params' image path.
                        String path = getCurrentPaths().first;
                        widgetManager.onCropConfirmed(bitmap, degree, crop_path, path);
                    });
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_CROP_WINDOW, 0, 0, cropContext);
        });

        // 重试的动作
        viewModel.getRetryEvent().subscribe(getPelteZaOwner(), v -> removePresenter.retry());

        // Switching to the automatic tab starts a first-time erase for the window's tool type, but
        // only when the tool maps to a function that differs from the current auto function. For
        // example, "human_remover" maps to "erase_passerby_remover"; any tool other than the two
        // listed maps to nothing, and no erase runs.
        viewModel.getCheckedTab().observe(getPelteZaOwner(), checkedTab -> {
            if (checkedTab == PaintViewModel.CheckedTab.AUTOMATIC) {
                OpenWindowParams windowParams = this.openParams;
                if (!TextUtils.isEmpty(windowParams.getToolType())) {
                    String func = null;
                    if ("watermark_remover".equals(windowParams.getToolType())) {
                        func = "watermark_remover";
                    } else if ("human_remover".equals(windowParams.getToolType())) {
                        func = "erase_passerby_remover";
                    }
                    if (func != null && !func.equals(viewModel.getAutoFunction().getValue())) {
                        viewModel.setProcessing(true);
                        // The current mask bitmap becomes a (path, bytes) pair: the path goes into
                        // the chain and the bytes are uploaded later.
                        Pair<String, byte[]> fileWithData = BitmapPairHelper.toMaskPair(bitmapHelper.getMaskBitmap());
                        runEraseTask(fileWithData, func, null, null, true);
                    }
                }
            }
        });

        // 点击去除功能
        viewModel.getRemoverClickEvent().subscribe(mPelteZaOwner, tag -> onRemoverClicked(tag));

        // 绑定分享的事件
        viewModel.getShareEvent().subscribe(getPelteZaOwner(), value -> showShareDialog(value));

        viewModel.getUserTouchEvent().subscribe(getPelteZaOwner(), new FlagRow(this, viewModel));

        // A restored window skips removePresenter.init().
        if (!openParams.isRestored()) {
            removePresenter.init();
        }
        // Built once here and captured by the free-cost handler, so every request carries the
        // multi-frame flag as "1" or "0".
        Map<String, String> params = new HashMap<>();
        params.put("multi_combine", openParams.isMultiFrame() ? "1" : "0");

        viewModel.getFreeCostEvent().subscribe(getPelteZaOwner(), v -> {
            removePresenter.costPanel.requestFreeCost(null, "eraser", "camera_eraser_random", null, false, params, result -> {
                // Only an explicit SVIP answer switches the state to SVIP. Any other answer leaves
                // it as it is.
                if (result != null && result.state == SvipFreeCostCommonLayout.State.SVIP) {
                    viewModel.getFreeCostLive().postValue(new FreeCostResult(SvipFreeCostCommonLayout.State.SVIP));
                }
            }, null);
        });

        // Registers the ON_PAUSE and ON_START callbacks below; onDestroy unregisters them.
        getPelteZaOwner().getLifecycle().addObserver(this);

        // Human detection is enabled only for AI-remover windows. The config value defaults to
        // "1", so detection stays on unless the config returns some other value.
        if (openParams.isAiRemover()
                && "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_paint_detect_human", "1"))) {
            viewModel.getHumanDetectEnabled().setValue(true);
        }
        // 是否为善本算法：在生成第一帧时确定，然后一直保持
        boolean multiFrame = openParams.isMultiFrame();
        // A static field, so it holds the value from the most recently constructed presenter.
        PaintStatHelper.isMultiFrame = multiFrame;
        if (multiFrame) {
            viewModel.getLoadingText().emit("多帧合成中，请稍等");
        } else {
            this.restoreEditTasks(viewModel, openParams);
        }

        // The first check runs without retry, and its listener runs on the main thread.
        ListenableFuture<Boolean> future = startCheck(false);
        future.addListener(() -> {
            // 若为善本算法，则在生成图像第一帧后恢复 restoreEditTasks
            if (multiFrame) {
                this.restoreEditTasks(viewModel, openParams);
                viewModel.getLoadingText().post(null);
            }
            boolean checkResult = false;
            try {
                // Any exception while reading the future counts as a failed check.
                checkResult = future.get() == Boolean.TRUE;
            } catch (Exception e) {
            }
            // After a successful check, the first page points back at the original path and disk
            // path from the params.
            if (checkResult && viewModel.getPageItems().size() > 0) {
                PageItem item = viewModel.getPageItems().get(0);
                item.setPath(openParams.getOriginPath());
                item.setDiskPath(openParams.getOriginDiskPath());
            }
            viewModel.getInitResult().post(checkResult);
        }, ExecutorHolder.mainThreadExecutor());

        // The entry stat is sent off the calling thread.
        ThreadManager.execute(() -> PaintStatHelper.statEnter(openParams));
    }

    /**
     * Asks for confirmation only when something was done: records, manual erases, shapes or
     * patrols above zero, with null counts read as zero. When nothing was done, it releases and
     * exits straight away.
     */
    private void showExitConfirm() {
        Integer recordCount = viewModel.getRecordCount().getValue();
        Integer manualCount = viewModel.getEraseCount().getValue();
        Integer shapeCount = viewModel.getShapeCount().getValue();
        Integer patrolCount = viewModel.getPatrolCount().getValue();
        boolean needConfirm = (shapeCount != null && shapeCount > 0) || (patrolCount != null && patrolCount > 0);
        boolean hasContent = (recordCount != null && recordCount > 0) || (manualCount != null && manualCount > 0) || needConfirm;

        if (hasContent) {
            ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
            dialog.setTitleText(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_28c6fe90));
            dialog.setMessageText(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_39ebba77));
            dialog.setDialogType(1);
            dialog.setButtonTexts(
                    ResourceHelper.getString(R.string.paper_scan_exit_dialog_confirm),
                    ResourceHelper.getString(R.string.paper_scan_exit_dialog_cancel)
            );
            // Only the yes button releases and exits. Any other button id just records a cancel
            // stat.
            dialog.setOnClickListener((clickedDialog, id, obj) -> {
                if (id == ProDialog3.ID_BUTTON_YES) {
                    removePresenter.release(null);
                    exitWindow(true);
                    PaintStatHelper.statExitConfirm(openParams, viewModel.getDefaultType());
                } else {
                    PaintStatHelper.statExitCancel(openParams, viewModel.getDefaultType());
                }
                return false;
            });
            dialog.show();
        } else {
            removePresenter.release(null);
            exitWindow(true);
        }
    }

    /**
     * Called to re-run the check with retry. The loading text appears only if the future is not
     * yet done, so a cached TRUE result returns without it.
     */
    public void onCheckCompleted(PaintViewModel viewModel) {
        removePresenter.hideGuide();
        ListenableFuture<Boolean> future = startCheck(true);
        if (!future.isDone()) {
            viewModel.getLoadingText().post(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_6e9d53e9));
        }

        future.addListener(() -> {
            boolean checkResult = false;
            try {
                checkResult = future.get() == Boolean.TRUE;
            } catch (Exception e) {

            }
            if (checkResult && this.viewModel.getPageItems().size() > 0) {
                PageItem item = this.viewModel.getPageItems().get(0);
                // 以下的数据直接来自于外界传入
                item.setPath(openParams.getOriginPath());
                item.setDiskPath(openParams.getOriginDiskPath());
                // Clears the mask result, so the first page no longer carries an earlier mask.
                item.setMaskResult(null);
            }
            // A failed check shows the same failure toast that runEraseTask uses.
            if (!checkResult) {
                ToastManager.getInstance().showToast(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_027f54e3), 1);
            }
            viewModel.getCheckResult().post(checkResult);
            viewModel.getLoadingText().post(null);
        }, ExecutorHolder.mainThreadExecutor());
    }

    /**
     * Exits without the confirmation dialog, releasing removePresenter first, as the confirm path
     * does.
     */
    public void exitPaint() {
        removePresenter.release(null);
        exitWindow(true);
    }

    /**
     * 首先通过 cms_paint_mask_write_check 判断当前是否写入 rgb mask，如果没有直接返回 false
     */
    public boolean canCheckMask() {
        if (!CmsConfig.getBoolean("cms_paint_mask_write_check", false)) {
            return false;
        }
        // The default tab decides next. Object removal never checks. Handwriting or watermark
        // removal is skipped once detectContour has stored FALSE for its flag; any other flag
        // value still allows the check.
        String tab = viewModel.getDefaultType();
        if ("object_remover".equals(tab)) {
            return false;
        }
        if ("handwriting_remover".equals(tab) && viewModel.getPendingFlag() == Boolean.FALSE) {
            return false;
        }
        if ("watermark_remover".equals(tab) && viewModel.getLastState() == Boolean.FALSE) {
            return false;
        }

        return true;
    }


    public void updateProgress(int percent) {
        if (destroyed) {
            return;
        }
        // Until onDestroy runs, progress is passed on to removePresenter.onMemberInfoChanged.
        removePresenter.onMemberInfoChanged(percent);
    }

    // 图中未检测到所选功能对应的内容时，每种功能只提示一次
    private void showModeTip(String modelName) {
        boolean isHandwriting = "handwriting_remover".equals(modelName);
        OpenWindowParams params = openParams;
        // A tip shows only when detectContour stored FALSE for that mode. Any other model name
        // shows nothing.
        if (isHandwriting && viewModel.getPendingFlag() == Boolean.FALSE) {
            if (!handwritingTipShown) {
                handwritingTipShown = true;
                viewModel.getToastText().postValue(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_3fdba387));
                PaintStatHelper.statHandwritingTip(params, viewModel.getDefaultType());
            }
        } else if ("watermark_remover".equals(modelName) && viewModel.getLastState() == Boolean.FALSE) {
            if (!watermarkTipShown) {
                watermarkTipShown = true;
                viewModel.getToastText().postValue(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_87dda3e4));
                PaintStatHelper.statWatermarkTip(params, viewModel.getDefaultType());
            }
        }
    }

    /**
     * 获取当前最新一页的图片路径信息（路径和磁盘路径）
     */
    public Pair<String, String> getCurrentPaths() {
        List<PageItem> pages = viewModel.getPageItems();
        String pagePath = null;
        String diskPath = null;
        if (pages.size() > 0) {
            PageItem item = pages.get(pages.size() - 1);
            // Takes the latest page's source paths, not its result paths. Each path falls back to
            // the params on its own when null, so with no pages the result is the params'
            // (imagePath, diskPath).
            pagePath = item.sourcePath;
            diskPath = item.sourceDiskPath;
        }
        OpenWindowParams params = this.openParams;
        if (pagePath == null) {
            pagePath = params.getImagePath();
        }
        if (diskPath == null) {
            diskPath = params.getDiskPath();
        }
        return new Pair<>(pagePath, diskPath);
    }

    public void exitWindow(boolean feedback) {
        AbsWindow topWindow = mWindowManager.getCurrentWindow();
        // Unless the bound NormalPaintRemoveWindowB is the top window, the window is popped at
        // once with the given feedback flag. The animated path always pops with false.
        if (topWindow != bindCompleter || !(bindCompleter instanceof NormalPaintRemoveWindowB)) {
            windowManager.popWindow(feedback);
            return;
        }
        // 返回图片缩小的动画
        TransitionListener2 listener = new TransitionListener2() {
            @Override
            public void onTransitionEnd(MTransition transition, boolean isKeyFrame) {
                windowManager.popWindow(false);
                MTransitionManager.getInstance().removeTransition("paper_edit");
            }
        };

        if (!(bindCompleter instanceof NormalPaintRemoveWindowB)) {
            listener.onTransitionEnd(null, false);
            return;
        }
        // With no registered "paper_edit" transition, the listener is called directly and the
        // window pops without animation.
        MTransition transition = MTransitionManager.getInstance().getTransition("paper_edit");
        if (transition == null) {
            listener.onTransitionEnd(null, false);
        } else {
            try {
                // Any exception while setting up the reverse animation falls through to the catch,
                // which pops the window directly.
                bindCompleter.resetPaintView();

                TransitionElement firstEle = transition.getStartScene().findElement("image");
                TransitionElement secondEle = transition.getEndScene().findElement("image");
                // Translations are clamped at 0, then doubled and taken off the size. An element
                // 1000 wide with translateX 100 gives left = 1000 - 2*100 = 800; top is worked out
                // the same way from the height.
                float x = Math.max(firstEle.getProperties().getFloat("matrixTranslateX"), 0);
                float y = Math.max(firstEle.getProperties().getFloat("matrixTranslateY"), 0);
                int left = (int) (firstEle.getWidth() - (2 * x));
                int top = (int) (firstEle.getHeight() - (2 * y));
                int[] location = firstEle.getLocationOnScreen();
                int centerX = location[0] + firstEle.getWidth() / 2;
                int centerY = location[1] + firstEle.getHeight() / 2;
                int w = (int) bindCompleter.getPaintGroupLayout().getCenterWidth();
                int h = (int) bindCompleter.getPaintGroupLayout().getCenterHeight();
                int[] location2 = secondEle.getLocationOnScreen();
                int secondCenterX = location2[0] + secondEle.getWidth() / 2;
                int secondCenterY = location2[1] + secondEle.getHeight() / 2;
                firstEle.alpha(0, 0);
                secondEle.alpha(1, 1);
                // Moves the end element so that its center sits on the start element's center
                // before the transition plays in reverse.
                secondEle.translationX(centerX - secondCenterX, 0);
                secondEle.translationY(centerY - secondCenterY, 0);

                // Scale relative to the paint group's center size. With left 800 and a center
                // width of 1000, sx is 0.8.
                float sx = (float) left / w;
                float sy = (float) top / h;
                secondEle.scaleX(sx, 1);
                secondEle.scaleY(sy, 1);
                secondEle.follow(firstEle);
                transition.setListener(listener);
                transition.setDuration(300);
                // The reverse lasts 300 ms. onTransitionEnd then pops the window and removes the
                // transition.
                transition.reverse();
            } catch (Exception e) {
                listener.onTransitionEnd(null, false);
            }
        }
    }

    /**
     * Rebuilds the page history. With a valid region, a page for the original image, with the
     * region's mask and detections, is added first and the erase count is set to 1. Then a page
     * for the edited image is always added and made the current page.
     */
    private void restoreEditTasks(@NonNull PaintViewModel vm, @NonNull OpenWindowParams params) {
        RemoveRegionInfo regionInfo = params.getRegionInfo();
        boolean valid = params.isRegionValid();
        if (valid && regionInfo != null) {
            ImageMaskResult maskResult = regionInfo.getMaskResult();
            PageItem pageItem = new PageItem(params.getOriginPath(), params.getOriginPath(), maskResult.getFunctions(),
                    params.getImagePath(), params.getDiskPath());
            pageItem.setMaskResult(maskResult);
            pageItem.setDetectMap(regionInfo.getDetectMap());
            vm.addPageItem(pageItem);
            viewModel.getEraseCount().emit(1);
        }
        // This page is tagged "object_remover". Whenever region info exists it gets the mask
        // result, detections and mask ids, even if the region was not valid.
        PageItem pageItem = new PageItem(params.getEditPath(), params.getEditDiskPath(), "object_remover",
                params.getImagePath(), params.getDiskPath());
        if (regionInfo != null) {
            pageItem.setMaskResult(regionInfo.maskResult);
            pageItem.setDetectMap(regionInfo.getDetectMap());
            pageItem.setMaskIds(regionInfo.getMaskIds());
        }
        vm.addPageItem(pageItem);
        viewModel.getPageItemLive().setValue(pageItem);
    }

    /**
     * Records in PreferenceStore that the result-checked guide was shown. isCheckedGuideShown
     * reads the same key and defaults to false.
     */
    public static void markResultCheckedGuide() {
        PreferenceStore.putBoolean("camera_paint_result_checked_guide", true);
    }

    public static boolean isCheckedGuideShown() {
        return PreferenceStore.getBoolean("camera_paint_result_checked_guide", false);
    }

    /**
     * Stores the current time in milliseconds. startOmniDetect compares against it so the
     * auto-checked guide shows at most once in any 24-hour span.
     */
    public static void markAutoCheckedGuideTime() {
        PreferenceStore.putLong("camera_paint_auto_checked_guide_time", System.currentTimeMillis());
    }

    /**
     * The enter transition plays only for a NormalPaintRemoveWindowB with a registered
     * "paper_edit" transition. setPaintRemoveWindow must therefore be called before onCreate;
     * otherwise bindCompleter is null and the window appears without animation.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 入场的动画
        if (!(bindCompleter instanceof NormalPaintRemoveWindowB)) {
            return;
        }
        MTransition transition = MTransitionManager.getInstance().getTransition("paper_edit");
        if (transition == null) {
            return;
        }
        transition.getEndScene().bindView(bindCompleter, new PaintRemoveEnterAnimator(this, transition));
        transition.setListener(new PaintRemoveTransitionListener(this));
        transition.setDuration(300);
        transition.start();
    }

    /**
     * Disposes pending mask uploads, stops progress forwarding, unregisters from the lifecycle and
     * removes the shared transition.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        CompositeDisposable disposables = this.disposables;
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        destroyed = true;
        getPelteZaOwner().getLifecycle().removeObserver(this);

        MTransitionManager.getInstance().removeTransition("paper_edit");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        bitmapHelper.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Resumes bitmapHelper only for non-members on non-test releases, while onPause pauses it
        // in every case.
        if (!com.alrivik.feature.study.main.member.MemberManager2.isMember() && !ReleaseConfig.isTestRelease()) {
            bitmapHelper.resume();
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Consumes only the ACTION_UP of the back key and sends it to the same exit confirmation
        // as the exit event. ACTION_DOWN and other keys are left unhandled.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            handled = true;
            showExitConfirm();
        }
        return handled;
    }

    /**
     * Returns the shared check future. A done future is returned unchanged when it holds TRUE,
     * when retry is false, or when reading it throws. Otherwise a new future replaces it, and a
     * check task is submitted whose listener completes it.
     */
    public ListenableFuture<Boolean> startCheck(boolean retry) {
        if (checkFuture == null) {
            // getFuture runs this lambda at once, storing the completer that the task listener
            // sets later.
            checkFuture = CallbackToFutureAdapter.getFuture(completer -> {
                this.completer = completer;
                return null;
            });
        }
        // 已成功或无需重试时直接复用之前的结果
        if (checkFuture.isDone()) {
            try {
                if (checkFuture.get() == Boolean.TRUE || !retry) {
                    return checkFuture;
                }
                checkFuture = CallbackToFutureAdapter.getFuture(completer -> {
                    this.completer = completer;
                    return null;
                });
            } catch (Exception e) {
                return checkFuture;
            }
        }
        // Each check gets a new AlgorithmResult2, seeded with the params' disk path and generate
        // id, which defaults to "default".
        final AlgorithmResult2 result = new AlgorithmResult2();
        OpenWindowParams params = openParams;
        result.setDiskPath(params.getDiskPath());
        result.setGenerateId(params.get(CameraParamKeys.KEY_GENERATE_ID, "default"));
        // 多张图片时按图片列表处理
        boolean multiImage;
        // With more than one image, the chain gets the image list and no single path; with one
        // image or none, it gets getImagePath.
        if (params.getImages() != null && params.getImages().size() > 1) {
            multiImage = true;
        } else {
            multiImage = false;
        }
        String imgPath = multiImage ? null : params.getImagePath();
        List imgPaths = multiImage ? params.getImages() : null;
        long maxLength = bitmapHelper.getMaxLength();
        String algoName = params.getRemoverType();
        ProcessChain processChain = bitmapHelper.createMultiProcessChain(imgPath, imgPaths, null, null, result,
                "filter", maxLength, algoName, null);
        // If no chain can be built, the caller gets an already-failed future instead of
        // checkFuture.
        if (processChain == null) {
            return Futures.immediateFailedFuture(new Throwable("get head observer error"));
        }
        // ErrorHandlingNode runs after the chain, then PaintFinishResultNode, which fills result
        // for the listener below.
        processChain.append(new ErrorHandlingNode<>()).append(new PaintFinishResultNode("PaintFinish"));
        new PaperTaskManager.PaperTaskBuilder<>().build().submit(result,
                new PaperNodeTask(processChain).setPaperId("paint").setTag("eraser").addListener((success, node) -> {
                    // Writes back into the params even when the task failed. The disk path is
                    // written only if the params had none, and the image path only if it is empty.
                    // For multi-image windows with neither, the first image is used. The result
                    // URL and cache key are always overwritten, and completer.set finishes
                    // checkFuture with the success flag.
                    String diskPath = result.getDiskPath();
                    OpenWindowParams windowParams = openParams;
                    if (diskPath != null && windowParams.getDiskPath() == null) {
                        windowParams.setDiskPath(result.getDiskPath());
                    }
                    if (TextUtils.isEmpty(windowParams.getImagePath())) {
                        windowParams.setImagePath(result.getResultUrl());
                    }
                    if (multiImage && windowParams.getDiskPath() == null && windowParams.getImagePath() == null) {
                        windowParams.setImagePath(windowParams.getImages().get(0));
                    }
                    windowParams.setResultUrl(result.getResultUrl());
                    windowParams.setResultCacheKey(result.getCacheKey());
                    completer.set(success);
                }));
        return checkFuture;
    }

    /**
     * Runs omni detection on the current page, or on the params' paths when there is none, and
     * stores the parsed regions on pages. Manual calls show a loading text, while automatic calls
     * show a toast and set processing. Each mode clears its own indicator when no chain can be
     * built or the task ends.
     */
    public void startOmniDetect(boolean rich, boolean fromManual) {
        PaintViewModel vm = viewModel;
        if (fromManual) {
            vm.getLoadingText().post(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_81b53dff));
        } else {
            ToastManager.getInstance().showToast(ResourceHelper.getString(R.string.paint_remove_shape_detect_toast), 1);
            vm.setProcessing(true);
        }
        OpenWindowParams windowParams = openParams;
        Pair<String, String> path;
        PageItem current = vm.getCurrentPageItem();
        if (current != null) {
            path = new Pair<>(current.path, current.diskPath);
        } else {
            path = new Pair<>(windowParams.getImagePath(), windowParams.getDiskPath());
        }
        String imgPath = path.first;
        String diskPath = path.second;

        final AlgorithmResult2 result = new AlgorithmResult2();
        result.setDiskPath(diskPath);
        if (windowParams != null) {
            result.setGenerateId(windowParams.get(CameraParamKeys.KEY_GENERATE_ID, "default"));
        }

        ProcessChain processChain = bitmapHelper.createProcessChain(imgPath, null, null, result, "contour", 1048576L,
                "omni_detection", null);
        if (processChain == null) {
            if (fromManual) {
                vm.getLoadingText().post(null);
            } else {
                vm.setProcessing(Boolean.FALSE);
            }
            ToastManager.getInstance().dismiss();
            return;
        }
        processChain.append(new ErrorHandlingNode<>())
                .append(new PaintContourNode("PaintFinish"))
        ;

        PaperTaskManager manager = new PaperTaskManager.PaperTaskBuilder<>().build();
        PaperNodeTask task = new PaperNodeTask(processChain).setPaperId("paint").setTag("eraser_contour");
        task.addListener((success, node) -> {
            if (fromManual) {
                viewModel.getLoadingText().emit(null);
            } else {
                viewModel.setProcessing(Boolean.FALSE);
            }
            ToastManager.getInstance().dismiss();
            // Marked finished whatever the outcome, before any parsing.
            viewModel.setDetectFinished(true);
            boolean detected = true;
            if (success) {
                // A successful task whose JSON has no "det_results" counts as a failed detection
                // but leaves the tab and shape state as they are.
                if (result.getResultJson() != null && result.getResultJson().has("det_results")) {
                    Map<String, DetectRegion> map = bitmapHelper.parseDetectResults(result.getResultJson());
                    // Results that parse to nothing report no shapes and fall back to the manual
                    // tab. This return also skips the success or fail stat at the end.
                    if (map == null || map.isEmpty()) {
                        viewModel.getShapeDetectionResult().postValue(new Pair<>(Boolean.FALSE, fromManual));
                        viewModel.getCheckedTab().postValue(PaintViewModel.CheckedTab.MANUAL);
                        return;
                    }
                    // Detections go only to pages that have no detect map yet and whose rich flag
                    // matches. The loop runs over a copy of the page list.
                    for (PageItem item : new ArrayList<>(viewModel.getPageItems())) {
                        if (item.getDetectMap() == null && rich == item.isRich()) {
                            item.setDetectMap(map);
                        }
                    }
                    // Whether the current page has shapes decides the switch to the automatic tab
                    // and auto mode; without shapes, the error state is cleared instead.
                    boolean hasRegions = viewModel.hasDetectedShapes(viewModel.getCurrentPageItem());
                    viewModel.getShapeDetectionResult().postValue(new Pair<>(hasRegions, fromManual));
                    if (hasRegions) {
                        viewModel.getCheckedTab().postValue(PaintViewModel.CheckedTab.AUTOMATIC);
                        viewModel.getAutoDetectShown().postValue(new Pair<>(Boolean.TRUE, Boolean.TRUE));
                        viewModel.setAutoMode(true);
                    } else {
                        viewModel.getErrorState().postValue(Boolean.FALSE);
                    }
                    if (!detectReported) {
                        detectReported = true;
                        if (!map.containsKey("watermark_remover") || !bitmapHelper.hasWatermark(result.getResultJson())) {
                            map.containsKey("handwriting_remover");
                        }
                    }
                    // Only automatic runs that found regions can show the guide. With no stored
                    // time (0) it shows at once; a last time 25 hours ago exceeds 86,400,000 ms
                    // and shows too.
                    if (hasRegions && !fromManual) {
                        // 距上次自动选中引导超过一天才再次展示
                        long lastTime = PreferenceStore.getLong("camera_paint_auto_checked_guide_time", 0L);
                        boolean showGuide = lastTime == 0L || System.currentTimeMillis() - lastTime > 86400000L;
                        if (showGuide) {
                            viewModel.getShowGuideEvent().emit(null);
                        }
                    }
                } else {
                    detected = false;
                }
            } else {
                // A failed task reports no shapes, returns to the manual tab and clears the error
                // state.
                viewModel.getShapeDetectionResult().postValue(new Pair<>(Boolean.FALSE, fromManual));
                viewModel.getCheckedTab().postValue(PaintViewModel.CheckedTab.MANUAL);
                viewModel.getErrorState().postValue(Boolean.FALSE);
                detected = false;
            }
            if (detected) {
                PaintStatHelper.statDetectSuccess(openParams, viewModel.getDefaultType());
            } else {
                PaintStatHelper.statDetectFail(openParams, viewModel.getDefaultType());
            }
        });

        manager.submit(result, task);
    }

    /**
     * Shares a link page. The config key "camera_ai_tools_home_html" overrides the built-in URL,
     * and the built-in URL differs between the pre environment and the other one.
     */
    private void showShareDialog(CameraEventHub.StudyMainEvent value) {
        String zfbUrlSchema = EnvSwitcher.isPreEnv() ? "https://pre-vt.ai-tools.example/blm/ai-image-lab-644/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401&webCompass=true" : "https://vt.ai-tools.example/blm/ai-image-lab-644/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401&webCompass=true";
        String urlSchema = CmsConfig.getString("camera_ai_tools_home_html", zfbUrlSchema);
        String schemeUrl = urlSchema;
        // The share logo snapshot is used as both the image and the icon, and the params go out on
        // the message bus as MSG_SHARE.
        String snapshot = ShareHelper.getShareLogoSnapshot();
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.setUrl(schemeUrl);
        builder.setTitle(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_12ecb4a4));
        builder.setDescription(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_6dbb6357));
        builder.setSourceType(ShareSourceType.LINK);
        builder.setImageUrl(snapshot);
        builder.setIconUrl(snapshot);
        builder.setSource("erase");
        ShareParams params = builder.build();
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, params);
    }

    /**
     * Runs one erase and, on success, appends a new page whose mask result chains the earlier
     * masks. firstTime marks an automatic first erase: it controls the processing flag, the auto
     * function, the error state and the clearing of detections.
     */
    public void runEraseTask(Pair<String, byte[]> params, String op, Set<String> masks, String polygonString, final boolean firstTime) {
        removePresenter.setPending(true);
        removePresenter.hideGuide();
        // Ids start at 1 and increase with each call; the id becomes the task index of the new
        // mask result.
        int taskId = taskCounter.addAndGet(1);

        PaintViewModel viewModel = this.viewModel;
        PageItem current = viewModel.getCurrentPageItem();
        Pair<String, String> path = getCurrentPaths();
        BitmapPairHelper pairHelper = bitmapHelper;
        // Ops that keep the source erase the current page's own path and disk path. Other ops use
        // the latest page's source paths from getCurrentPaths.
        boolean keep = pairHelper.isKeepSource(op);
        String imgPath = (keep && current != null) ? current.path : path.first;
        String diskPath = (keep && current != null) ? current.diskPath : path.second;
        // 初始化算法参数，结果参数
        final AlgorithmResult2 result = new AlgorithmResult2();
        result.setDiskPath(diskPath);
        // 初始化generateId
        OpenWindowParams windowParams = openParams;
        if (windowParams != null) {
            result.setGenerateId(windowParams.get(CameraParamKeys.KEY_GENERATE_ID, "default"));
        }
        // 方案选择
        String processName = null;
        String algoName = null;
        // Passer-by removal and photo repair use their own process name and no algorithm name.
        // Otherwise, human removal uses "general_filter" with "object_inpainter", and every other
        // op uses "filter" with the params' remover type.
        if ("erase_passerby_remover".equals(op)) {
            processName = "erase_passerby";
        } else if ("restoration".equals(windowParams.getSubModule())) {
            processName = "photo_repair";
        } else {
            boolean isHuman = "human_remover".equals(op);
            processName = isHuman ? "general_filter" : "filter";
            algoName = isHuman ? "object_inpainter" : windowParams.getRemoverType();
        }

        // When params is null there is no mask path and no bytes, so no upload happens later.
        String maskPath = params != null ? params.first : null;
        byte bytes[] = params != null ? params.second : null;
        ProcessChain processChain = pairHelper.createProcessChain(imgPath, maskPath, op, result, processName,
                pairHelper.getMaxLength(), algoName, polygonString);

        // Without a chain, only the loading text is cleared, plus the processing flag for a
        // first-time call.
        if (processChain == null) {
            viewModel.getLoadingText().emit(null);
            if (firstTime) {
                viewModel.setProcessing(Boolean.FALSE);
            }
            return;
        }
        processChain.append(new ErrorHandlingNode<>())
                .append(new PaintFinishDetailNode("PaintFinish"))
        ;

        PaperTaskManager manager = new PaperTaskManager.PaperTaskBuilder<>().build();
        PaperNodeTask task = new PaperNodeTask(processChain).setPaperId("paint").setTag("eraser");
        task.addListener((success, node) -> {
            String resultUrl = result.getResultUrl();
            String cacheKey = result.getCacheKey();
            // The disk path is written back to the params only when they had none.
            if (result.getDiskPath() != null) {
                OpenWindowParams resultParams = openParams;
                if (resultParams.getDiskPath() == null) {
                    resultParams.setDiskPath(result.getDiskPath());
                }
            }
            // Success needs both a result URL and a cache key. A task that reports success without
            // them takes the failure branch.
            if (success && !TextUtils.isEmpty(resultUrl) && !TextUtils.isEmpty(cacheKey)) {
                viewModel.getLoadingText().emit(null);
                viewModel.getErrorState().postValue(Boolean.FALSE);
                // A null count starts at 1; otherwise the count goes up by one, so 2 becomes 3.
                int count = viewModel.getEraseCount().getValue() == null
                        ? 1 : viewModel.getEraseCount().getValue().intValue() + 1;
                viewModel.getEraseCount().emit(count);
                PageItem page = new PageItem(resultUrl, cacheKey, op, imgPath, diskPath);
                // 依次以 "|" 拼接历次的口罩路径与对应功能
                String maskPaths;
                String functions;
                // Unless the source was kept, the latest mask's paths and functions are carried
                // over, each followed by "|". A polygon adds its own entry when the config switch
                // allows it (default true). For example, a previous mask "a" with
                // "watermark_remover", polygon "p", mask "m" and op "human_remover" give paths
                // "a|p|m" and functions "watermark_remover|human_remover|human_remover".
                if (viewModel.getLatestMask() != null && !keep) {
                    ImageMaskResult lastMask = viewModel.getLatestMask();
                    maskPaths = lastMask.getMaskPaths() + "|";
                    functions = lastMask.getFunctions() + "|";
                } else {
                    functions = "";
                    maskPaths = "";
                }
                if (!TextUtils.isEmpty(polygonString)) {
                    if (CmsConfig.getBoolean("cms_paint_enable_add_empty_mask", true)) {
                        maskPaths = maskPaths + polygonString + "|";
                        functions = functions + op + "|";
                    }
                }
                page.setMaskResult(new ImageMaskResult(maskPaths + maskPath, functions + op, "" + taskId));
                // Mask ids are the union of the ids on every existing page plus the given masks,
                // so ids build up across the history.
                Set<String> maskIds = new HashSet<>();
                for (PageItem item : new ArrayList<>(this.viewModel.getPageItems())) {
                    if (item.getMaskIds() != null) {
                        maskIds.addAll(item.getMaskIds());
                    }
                }
                if (masks != null) {
                    maskIds.addAll(masks);
                }
                page.setMaskIds(maskIds);
                page.setCheckedTab(this.viewModel.getCheckedTab().getValue());
                page.setDetectMap(current != null ? current.getDetectMap() : null);
                page.setRich(current != null && current.isRich());
                page.firstTime = firstTime;
                viewModel.addPageItem(page);
                viewModel.getPageItemLive().postValue(page);
                if (firstTime) {
                    this.viewModel.getAutoFunction().emit(op);
                }
                // First-time erases and manual-tab erases drop the copied detections and mask ids
                // and clear the shape result. This happens after the page has already been added
                // and posted.
                if (firstTime || viewModel.getCheckedTab().getValue() == PaintViewModel.CheckedTab.MANUAL) {
                    this.viewModel.getShapeDetectionResult().postValue(null);
                    page.setDetectMap(null);
                    page.setMaskIds(null);
                }
                // An erase started from the automatic tab switches back to manual.
                if (viewModel.getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                    viewModel.getCheckedTab().postValue(PaintViewModel.CheckedTab.MANUAL);
                }
                // 上传口罩数据
                ImageMaskResult maskResult = this.viewModel.getLatestMask();
                // The upload needs both a latest mask in the view model and mask bytes. The
                // returned URL is stored on that mask and reported together with the cache key and
                // task index.
                if (maskResult != null && bytes != null) {
                    Observable uploadSource = MaskUploadHelper.uploadMask(bytes);
                    if (uploadSource != null) {
                        Disposable disposable = uploadSource.subscribe((Consumer<String>) maskUrl -> {
                            maskResult.setMaskUrl(maskUrl);
                            boolean auto = this.viewModel.getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC;
                            String function = this.viewModel.getDefaultType();
                            String taskIndex = maskResult.getTaskIndex();
                            PaintStatHelper.statMaskUpload(openParams, function, cacheKey, maskUrl, taskIndex, auto);
                        });
                        // Kept in disposables so that onDestroy cancels an upload still in flight.
                        disposables.add(disposable);
                    }
                }
                viewModel.getEraseFinished().emit(null);
            } else {
                // Failure always shows a toast, but it sets the error state only for erases that
                // are not first-time.
                viewModel.getLoadingText().emit(null);
                if (!firstTime) {
                    viewModel.getErrorState().postValue(Boolean.TRUE);
                }
                ToastManager.getInstance()
                        .showToast(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_027f54e3), 1);
            }
            // Only first-time erases set processing, so only they clear it here, on both branches.
            if (firstTime) {
                this.viewModel.setProcessing(Boolean.FALSE);
            }
            if (viewModel.getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                viewModel.setAutoErased(true);
            }
        });
        manager.submit(result, task);
    }

    public void setPaintRemoveWindow(BasePaintRemoveWindow bindCompleter) {
        // exitWindow also reads this to decide whether the reverse animation can play.
        this.bindCompleter = bindCompleter;
    }

    /** The window set through setPaintRemoveWindow; null before. */
    static BasePaintRemoveWindow getPaintRemoveWindow(PaintRemoveWindowPresenter presenter) {
        return presenter.bindCompleter;
    }

    /**
     * Checks what the masked area contains and records it for the given mode. For handwriting it
     * stores whether handwriting was found; for watermark it stores whether any watermark, print
     * text or handwriting was found. showModeTip may then post a toast. Missing JSON or a failed
     * task only clears the loading text.
     */
    public void detectContour(Bitmap mask, String maskRoot, Pair<String, String> path) {
        String imgPath = path.first;
        String diskPath = path.second;
        final AlgorithmResult2 result = new AlgorithmResult2();
        result.setDiskPath(diskPath);

        Pair<String, byte[]> maskPair = BitmapPairHelper.toMaskPair(mask);
        // If the mask converts to no pair, the check runs without a mask path.
        String maskPath = maskPair == null ? null : maskPair.first;
        ProcessChain processChain = bitmapHelper.createProcessChain(imgPath, maskPath, null, result, "contour", 1048576L,
                "doc_content_check", null);
        // Without a chain there is no check and no flag update.
        if (processChain == null) return;

        processChain.append(new ErrorHandlingNode<>())
                .append(new PaintContourMaskNode("PaintFinish"))
        ;

        PaperTaskManager manager = new PaperTaskManager.PaperTaskBuilder<>().build();
        PaperNodeTask task = new PaperNodeTask(processChain).setPaperId("paint").setTag("eraser_contour");
        task.addListener((success, node) -> {
            PaintViewModel model = viewModel;
            if (success) {
                if (result.getResultJson() != null && result.getResultJson().has("check_result")) {
                    try {
                        JSONObject jsonObject = result.getResultJson().getJSONObject("check_result");
                        // optBoolean returns false for missing keys, so an empty "check_result"
                        // counts as nothing found.
                        boolean hasHandwriting = jsonObject.optBoolean("has_handwriting");
                        boolean hasWatermark = jsonObject.optBoolean("has_watermark");
                        boolean hasPrintText = jsonObject.optBoolean("has_print_text");
                        if ("handwriting_remover".equals(maskRoot)) {
                            model.setPendingFlag(hasHandwriting);
                        } else if ("watermark_remover".equals(maskRoot)) {
                            model.setLastState(hasWatermark || hasPrintText || hasHandwriting);
                        }
                        showModeTip(maskRoot);
                    } catch (JSONException e) {
                    }
                } else {
                    model.getLoadingText().emit(null);
                }
            } else {
                model.getLoadingText().emit(null);
            }
        });

        manager.submit(result, task);
    }

    public void onRemoverClicked(String tag) {
        viewModel.setProcessing(true);
        Pair<String, byte[]> entry = BitmapPairHelper.toMaskPair(bitmapHelper.getMaskBitmap());
        // Watermark and handwriting tags erase under their own names, and the human tag is mapped
        // to "erase_passerby_remover"; all three run as first-time erases.
        if ("watermark_remover".equals(tag) || "handwriting_remover".equals(tag)) {
            runEraseTask(entry, tag, null, null, true);
        } else if ("human_remover".equals(tag)) {
            runEraseTask(entry, "erase_passerby_remover", null, null, true);
        }
    }

    /**
     * Whether the result needs a membership: the window was opened for a member-only remover, or a
     * watermark or handwriting removal was made.
     */
    public boolean isPayRequired() {
        return openParams.isAiRemover() || hasWatermarkOrHandwriting();
    }

    public boolean hasWatermarkOrHandwriting() {
        // Scans a copy of the pages for a function string containing either remover name. Because
        // this is a substring match, a "|"-joined function list given to a page also matches.
        for (PageItem item : new ArrayList<>(viewModel.getPageItems())) {
            String maskPath = item.getFunction();
            if (maskPath != null && (maskPath.contains("watermark_remover") || maskPath.contains("handwriting_remover"))) {
                return true;
            }
        }
        return false;
    }
}
