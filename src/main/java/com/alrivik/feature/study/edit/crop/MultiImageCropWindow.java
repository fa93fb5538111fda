/*
 * Shows a crop screen for several captured pages one at a time, with a page tab strip, a delete
 * action, and a confirm path that waits for each page's processing task before handing the pages
 * on. Choosing a page goes through selectPage, which records the current page, loads its bitmap
 * and crop lines through showPage, and shows a blocking loader while that page's task is still
 * running. Crop edits are copied back onto the current page in refreshToolBar, and detected crop
 * lines are cached per page id. A 30-second budget counted from construction limits both how long
 * the loader stays up and how long confirmCrop waits. Most methods first check the static ISurgeon
 * hook and, when it supports the method's key, forward the call to it and skip their own body.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.Futures;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.edit.task.main.CachedPathResolver;
import com.alrivik.feature.study.edit.task.main.MainEditTask;
import com.alrivik.feature.study.edit.task.process.TaskProcessUtils;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.study.process.WordEditTask;
import util.DimenUtil;
import appcontext.AppContextHolder;
import util.StringUtils2;
import appstatus.AppStatusHelper;
import executor.ExecutorHolder;
import message.MessageBus;
import result.ResultRef;

import trace.TraceContext;

import algorithm.AlgorithmResult2;

public class MultiImageCropWindow extends WhiteImageCropWindow implements TabChangeListener {
    /**
     * Tracks the processing future of each page. The constructor registers the crop info's task
     * pairs with it. Its futures drive the per-page loader in selectPage and the bounded wait in
     * confirmCrop.
     */
    protected CropTaskManager pageHelper;
    /**
     * The page whose crop is on screen. It is set before showPage runs, so asynchronous callbacks
     * can compare against it and ignore results for a page the user has already left.
     */
    private AlgorithmResult2 currentPage = null;
    /**
     * Detected crop lines keyed by page id. Each page is detected only once, and switching back to
     * a page reuses the stored result.
     */
    private HashMap<String, CropPointHolder> cropCache = new HashMap<>();
    private ArrowPageTabSelectView tabSelectView;
    /**
     * Created lazily the first time a page with an unfinished task is selected, then reused for
     * later pages.
     */
    private CameraLoadingView loadingView2;
    private final WindowManager2 windowManager;
    /**
     * Static, so the first-use loading tip is shown at most once for all instances in the process,
     * not once per window.
     */
    private static boolean hasShownFirstTimeTip = false;
    private final BackToMeltaBexHelper backToMeltaBexHelper;
    /**
     * Set once the 30-second timeout fires. After that, selectPage stops showing the loader and
     * confirmCrop no longer waits for task futures.
     */
    private boolean timedOut = false;
    /**
     * Construction time in milliseconds. confirmCrop subtracts the elapsed time from 30000 to find
     * how long it may still wait.
     */
    private long startTime = -1;

    /**
     * Shared instrumentation hook checked at the start of most methods. When InstrumentAPI.support
     * accepts it for a key, the call is forwarded to it instead of running the local code.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Posted from the constructor to fire after 30 seconds. It hides the loader even if the page's
     * task never completes, so the crop tools become usable again.
     */
    private Runnable timeoutRunnable = () -> {
        timedOut = true;
        hideLoading();
    };

    public MultiImageCropWindow(Context context, CropContext2 cropContext, WindowManager2 windowManager) {
        super(context, cropContext);
        this.windowManager = windowManager;
        // Recorded before any work so that the confirm wait budget includes the time spent loading
        // the first page.
        startTime = System.currentTimeMillis();
        pageHelper = new CropTaskManager();
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, cropContext});
        } else {
            // Registers task pairs only when the crop info exists. Without this, pageHelper holds
            // no futures, and selectPage and confirmCrop have nothing to wait for.
            if (cropContext.getCropInfo() != null && cropContext.getCropInfo().getTaskPairs() != null) {
                pageHelper.registerTasks((List) cropContext.getCropInfo().getTaskPairs());
            }
        }
        ISurgeon iSurgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon1, "20")) {
            iSurgeon1.surgeon$dispatch("20", new Object[]{this});
        } else {
            try {
                // Tags each page with how its crop relates to detection. Crop points within 0.001
                // of the detected points give "boundary". Otherwise, the exact full-frame quad
                // gives "fullrange" and anything else gives "user_defined". Pages with no detected
                // points keep their edit type.
                List<AlgorithmResult2> allPages = cropContext.getEffectivePages();
                if (allPages != null && allPages.size() > 0) {
                    for (AlgorithmResult2 item : allPages) {
                        float[] srcPoints = item.getSrcPoints();
                        float[] cropSrcPoints = item.getCropSrcPoints();
                        if (srcPoints != null) {
                            boolean notEqual = false;
                            // A null crop array or a length mismatch counts as edited. For
                            // example, detected {0.1,0.1,...} against crop {0,0,1,0,1,1,0,1}
                            // differs by more than 0.001, so the page is edited.
                            if (cropSrcPoints != null && cropSrcPoints.length == srcPoints.length) {
                                for (int i = 0; i < cropSrcPoints.length; i++) {
                                    double delta = 0.001;
                                    if (Math.abs(cropSrcPoints[i] - srcPoints[i]) > delta) {
                                        notEqual = true;
                                    }
                                }
                            } else {
                                notEqual = true;
                            }
                            if (notEqual) {
                                // The unit square in normalized corner order: top-left, top-right,
                                // bottom-right, bottom-left. Matching it exactly, with no
                                // tolerance, means the whole image is kept.
                                float[] posOriFull = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
                                boolean isFull = false;
                                if ((cropSrcPoints != null) && (cropSrcPoints.length == 8)) {
                                    isFull = true;
                                    for (int i = 0; i < cropSrcPoints.length; i++) {
                                        if (cropSrcPoints[i] != posOriFull[i]) {
                                            isFull = false;
                                            break;
                                        }
                                    }
                                }

                                if (isFull) {
                                    item.setEditType("fullrange");
                                } else {
                                    item.setEditType("user_defined");
                                }
                            } else {
                                item.setEditType("boundary");
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        // Passes false so that opening the window is not logged as a picture switch.
        selectPage(cropContext.getPageIndex(), false);

        // 超时保护：30秒后隐藏loading
        ThreadManager.postDelayed(2, timeoutRunnable, 30000L);

        // -1 is opaque white as an ARGB int, paired with a non-light status bar in immersive mode.
        mStatusBarParam.setBackgroundColor(-1);
        mStatusBarParam.setLightStatusBar(false);
        mStatusBarParam.setImmersive(true);

        backToMeltaBexHelper = new BackToMeltaBexHelper(cropContext.getQuerySource(), "pdf_text");
    }

    /**
     * Takes the window out of the stack in the way that matches its position. The top window
     * raises a normal exit event, and a window that is not current is popped from the background.
     */
    public static void exitWindow(MultiImageCropWindow window) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{window});
        } else {
            if (window.windowManager.getCurrentWindow() == window) {
                window.getUICallbacks().onWindowExitEvent(false);
            } else {
                window.getUICallbacks().popBackgroundWindow(window);
            }
        }
    }

    /**
     * Loads one page into the crop view. It pushes the page's points into the shared crop context,
     * decodes its cached image, applies cached or freshly detected crop lines, then restores crop
     * state and stores the resulting edit type back on the page.
     */
    private void showPage(AlgorithmResult2 pageInfo) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this, pageInfo});
            return;
        }
        float[] adjustPoints = pageInfo.getAdjustPoints();
        cropContext.setAdjustPoints(adjustPoints);
        cropContext.setSrcPoints(pageInfo.getSrcPoints());
        // The file path comes from either of the two cache entry types. Any other entry, or a
        // missing one, yields a null path and so a null bitmap.
        CacheEntry2 cacheEntry = CacheManager.getInstance().getImageCache().get(pageInfo.getCacheId());
        Bitmap bitmap = BitmapFactoryUtils.decodeFile(cacheEntry instanceof CacheEntry2.CacheEntry
                ? ((CacheEntry2.CacheEntry) cacheEntry).getFilePath()
                : cacheEntry instanceof CacheEntry2.ImageCacheEntry ? ((CacheEntry2.ImageCacheEntry) cacheEntry).getFilePath() : null, 2000);

        CropPointHolder cropHolder = cropCache.get(pageInfo.id);
        if (cropHolder != null) {
            if (cropRectModel != null) {
                cropRectModel.setCropInfo(cropHolder);
            }
        } else {
            // Detection runs only on a cache miss. It is asynchronous, so the callback may arrive
            // after the user has switched pages.
            CropSnapHelper.detectCropLines(bitmap, cropContext.getDetectInput(), cropContext.getDetectOptions(), new ValueCallback<CropPointHolder>() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onReceiveValue(CropPointHolder cropPointHolder) {
                    ISurgeon iSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon, "1")) {
                        iSurgeon.surgeon$dispatch("1", new Object[]{this, cropPointHolder});
                    } else {
                        // The result is always cached. It is applied to the view only if this page
                        // is still current, so a late result cannot overwrite the crop lines of
                        // another page.
                        cropCache.put(pageInfo.id, cropPointHolder);
                        if (cropRectModel != null && pageInfo == currentPage) {
                            cropRectModel.setCropInfo(cropPointHolder);
                        }
                    }
                }
            });
        }

        // When decoding fails, the previous bitmap stays on screen, but the crop state is still
        // restored and the edit type recomputed below.
        if (bitmap != null) {
            Context context = AppContextHolder.getContext();
            setBitmap(bitmap, context);
            setCropLoading(true);
        }

        restoreCropState(cropContext);
        // Runs after restoreCropState so the stored edit type reflects the points just restored
        // for this page.
        pageInfo.setEditType(getEditType());
    }

    @Override
    protected boolean isRotateEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{this})).booleanValue();
        }
        return true;
    }

    @Override
    protected void refreshToolBar() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this});
        } else {
            if (currentPage != null) {
                currentPage.setAdjustedRect(getModifiedCropRect());
                currentPage.setCropRect(rotateCropPoints(this.getCurrentRotate(), getModifiedCropRect()));
                currentPage.setEditType(getEditType());
                currentPage.setRotation(this.getCurrentRotate());

                // 如果当前页是由自动检测生成的页面，且检测框已被用户修改，需要把autoDetected置为false。
                ISurgeon iSurgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon1, "10")) {
                    iSurgeon1.surgeon$dispatch("10", new Object[]{this});
                } else if (currentPage.autoDetected && StringUtils2.isEqual(getEditType(), "user_defined")) {
                    currentPage.setAutoDetected(false);
                }
            }
            super.refreshToolBar();
        }
    }

    @Override
    public void selectPage(int index, boolean needLog) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, Integer.valueOf(index), Boolean.valueOf(needLog)});
            return;
        }
        ((CropContext2) cropContext).setPageIndex(index);
        if (needLog) {
            CropStatsTracker.logPictureSwitch((CropContext2) cropContext);
        }
        List<AlgorithmResult2> pages = ((CropContext2) cropContext).getEffectivePages();
        if (pages != null && pages.size() > 0) {
            AlgorithmResult2 pageInfo = pages.get(index);
            // Assigned before showPage so that the detection callback and the future listener see
            // this page as current.
            currentPage = pageInfo;
            showPage(pageInfo);
            if (((CropContext2) cropContext).getCropInfo() != null) {
                PaperNodeTask task = ((CropContext2) cropContext).getCropInfo().getProcessTask(pageInfo);
                if (task != null) {
                    // A finished or cancelled task means the page can be edited at once, so any
                    // loader left over from a previous page is removed.
                    if (task.isFinished() || task.isCancelRequested()) {
                        hideLoading();
                    } else {
                        // 任务结束后，若仍是当前页则刷新显示
                        pageHelper.getTaskFuture(pageInfo).addListener(() -> {
                            if (pageInfo == currentPage) {
                                hideLoading();
                                showPage(pageInfo);
                            }
                        }, ExecutorHolder.getExecutor());
                        if (!task.isFinished()) {
                            ISurgeon iSurgeon1 = $surgeonFlag;
                            if (InstrumentAPI.support(iSurgeon1, "15")) {
                                iSurgeon1.surgeon$dispatch("15", new Object[]{this});
                            } else if (!timedOut) {
                                if (loadingView2 == null) {
                                    loadingView2 = new CameraLoadingView(getContext());
                                    loadingView2.setBottomPadding(DimenUtil.dpToPx(40.0f));
                                    loadingView2.setMaskEnabled(true);
                                    cropContainer.addView(loadingView2, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                }
                                // The first-time tip is used only when the app reports first use
                                // and no instance has shown it yet. The flag is set right after,
                                // so every later load gets the normal tip.
                                loadingView2.setLoadingText(AppStatusHelper.isFirstUse() && !hasShownFirstTimeTip
                                        ? ResourceUtil.getString(R.string.camera_crop_loading_tip_firsttime)
                                        : ResourceUtil.getString(R.string.camera_crop_loading_tip));
                                loadingView2.startLoading();
                                // Crop interaction and tools stay disabled until hideLoading runs,
                                // whether from the task listener, the timeout, or selecting a page
                                // whose task has finished.
                                cropRectModel.setReady(false);
                                hasShownFirstTimeTip = true;
                                loadingView2.setVisibility(View.VISIBLE);
                                this.setToolsEnabled(false);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getIndex() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return ((Integer) iSurgeon.surgeon$dispatch("5", new Object[]{this})).intValue();
        }
        return ((CropContext2) cropContext).getPageIndex();
    }

    /**
     * Returns true while any effective page still has an unfinished task, as reported by
     * TaskProcessUtils.
     */
    protected boolean hasPendingTasks(CropContext2 cropContext) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "19")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("19", new Object[]{this, cropContext})).booleanValue();
        }
        return !TaskProcessUtils.isAllFinished(cropContext.getEffectivePages());
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "21")) {
            iSurgeon.surgeon$dispatch("21", new Object[]{this, Byte.valueOf(windowState)});
            return;
        }
        super.onWindowStateChange(windowState);
        // On window state 18 the task manager's crop data is cleared. The state is first handed to
        // the superclass.
        if (windowState == 18) {
            if (pageHelper != null) {
                pageHelper.clearCrop();
            }
        }
    }

    /**
     * Reverses the loader state set in selectPage. It is safe to call when the loader was never
     * created, because only the view's stop is guarded. The crop model and tools are always
     * re-enabled.
     */
    public void hideLoading() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            iSurgeon.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        if (loadingView2 != null) {
            loadingView2.stopLoading();
        }
        cropRectModel.setReady(true);
        this.setToolsEnabled(true);
    }

    @Override
    protected void addExtraLayout(Context context, LinearLayout buttonLayout) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, context, buttonLayout});
            return;
        }
        // The tab count comes from the explicit page list, falls back to the crop info's results,
        // and is 0 when neither exists. For example, a null page list with 4 results gives 4 tabs.
        int totalPageCount = 0;
        final CropContext2 contextHasPages = (CropContext2) cropContext;
        if (contextHasPages.getPages() != null) {
            totalPageCount = contextHasPages.getPages().size();
        } else if (contextHasPages.getCropInfo() != null) {
            totalPageCount = contextHasPages.getCropInfo().getResults().size();
        }
        tabSelectView = new ArrowPageTabSelectView(context, totalPageCount, contextHasPages.getPageIndex());
        LinearLayout.LayoutParams llpChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llpChild.topMargin = DimenUtil.dpToPx(8.0f);
        llpChild.bottomMargin = DimenUtil.dpToPx(14.0f);
        llpChild.gravity = Gravity.CENTER;
        tabSelectView.setOnTabChangeListener(this);
        buttonLayout.addView(tabSelectView, llpChild);
        // 只有一页不显示tab
        if (totalPageCount == 1) {
            tabSelectView.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the confirmed pages on. If every page's task has already finished, it only shows an
     * algorithm-specific toast after 500 ms and dismisses the loading view. Otherwise it starts a
     * MainEditTask, or starts cropping through pageHelper either in a batch tied to a result web
     * view or for all pages.
     */
    protected void openResultWindow(WordEditTask cropInfo) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            iSurgeon.surgeon$dispatch("18", new Object[]{this, cropInfo});
            return;
        }
        if (cropContext instanceof CropContext2 && !hasPendingTasks((CropContext2) cropContext)) {
            ThreadManager.postDelayed(2, () -> {
                // Chooses the toast text by algorithm type: "word", "pictureword" and "table" each
                // have their own string, and every other type shares one.
                if ("word".equals(cropContext.getAlgoType())) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.MultiImageCropWindow_844e2ac7),
                            Toast.LENGTH_SHORT);
                } else if ("pictureword".equals(cropContext.getAlgoType())) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.MultiImageCropWindow_469915bd),
                            Toast.LENGTH_SHORT);
                } else if ("table".equals(cropContext.getAlgoType())) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.MultiImageCropWindow_0982beba),
                            Toast.LENGTH_SHORT);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.MultiImageCropWindow_1f540031),
                            Toast.LENGTH_SHORT);
                }
                dismissLoadingView();
            }, 500L);
            return;
        }
        // Marks the moment the user finished cropping in the trace before any processing starts.
        TraceContext.start(cropContext);
        TraceContext.stageTimes = TraceContext.addStage(TraceContext.stageTimes, "sClickCropFinishTime");
        // A null cropInfo fails this check and takes the pageHelper path below.
        if (cropInfo instanceof MainEditTask) {
            ThreadManager.post(2, () -> {
                ((MainEditTask) cropInfo).start();
                dismissLoadingView();
            });
        } else {
            ResultRef browserResultRef = cropContext.getResultRef();
            if (browserResultRef != null) {
                // When a result page is open, the batch index is reported to that page's web
                // helper. If no helper matches the web view id, the index is dropped, but the pop
                // message is still sent.
                int index = pageHelper.startCropBatch((CropContext2) cropContext);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_POP_TO_OCR_RESULT_PAGE_WINDOW);
                WebResultJsEventHelper helper = WebResultJsEventHelper.findByWebViewId(browserResultRef.webViewId);
                if (helper != null) {
                    helper.sendAddPicFinish(index);
                }
            } else {
                pageHelper.startCropAll((CropContext2) cropContext);
            }
        }
    }

    @Override
    protected FrameLayout createCropContainer(Context context, LinearLayout rootContainer) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            return (FrameLayout) iSurgeon.surgeon$dispatch("12", new Object[]{this, context, rootContainer});
        }
        // Adds a tappable label at the right edge of the crop container that deletes the current
        // page after confirmation. 0xDD000000 is black with partial alpha, and the size of 12 is
        // in sp.
        FrameLayout layout = super.createCropContainer(context, rootContainer);
        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.MultiImageCropWindow_5955ac91));
        textView.setTextSize(12);
        textView.setTextColor(0xDD000000);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        llp.rightMargin = DimenUtil.dpToPx(20.0f);
        layout.addView(textView, llp);
        textView.setOnClickListener(v -> {
            ISurgeon iSurgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon2, "14")) {
                iSurgeon2.surgeon$dispatch("14", new Object[]{this});
                return;
            }
            ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
            dialog.setTitleText(ResourceUtil.getString(R.string.camera_multi_delete_dialog_title));
            dialog.setMessageText(ResourceUtil.getString(R.string.camera_multi_delete_dialog_detail));
            dialog.setDialogType(1);
            dialog.setButtonTexts(ResourceUtil.getString(R.string.camera_multi_take_dialog_confirm),
                    ResourceUtil.getString(R.string.camera_multi_take_dialog_cancel));
            // Always returns false. Only the confirm button acts, and any other button just
            // closes.
            dialog.setOnClickListener((dialog1, which, obj) -> {
                if (which == ProDialog3.BUTTON_CONFIRM) {
                    ISurgeon iSurgeon3 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon3, "13")) {
                        iSurgeon3.surgeon$dispatch("13", new Object[]{this});
                    } else {
                        CropContext2 contextHasPages = (CropContext2) cropContext;
                        int pageIndex = contextHasPages.getPageIndex();
                        CropStatsTracker.logEditDelete(contextHasPages);
                        // Deletes from the explicit page list when there is one. Otherwise it
                        // removes the page through the crop info and rereads its results, so the
                        // crop info stays consistent with the list used afterwards.
                        List<AlgorithmResult2> pages = contextHasPages.getPages();
                        boolean fromCropInfo = false;
                        if (pages == null && contextHasPages.getCropInfo() != null) {
                            pages = contextHasPages.getCropInfo().getResults();
                            fromCropInfo = true;
                        }
                        if (pages != null && pages.size() > 0) {
                            // 切边只有一页也可以删除了， 这个时候需要直接关闭切边界面
                            if (pages.size() <= 1) {
                                if (fromCropInfo) {
                                    AlgorithmResult2 pageInfo = pages.get(pageIndex);
                                    contextHasPages.getCropInfo().removeImage(pageInfo);
                                    pages = contextHasPages.getCropInfo().getResults();
                                }else {
                                    pages.remove(pageIndex);
                                }

                                CachedPathResolver.getInstance().setPendingItems(pages);
                                getUICallbacks().onWindowExitEvent(false);
                                return false;
                            } else {
                                if (fromCropInfo) {
                                    AlgorithmResult2 pageInfo = pages.get(pageIndex);
                                    contextHasPages.getCropInfo().removeImage(pageInfo);
                                    pages = contextHasPages.getCropInfo().getResults();
                                } else {
                                    pages.remove(pageIndex);
                                }
                            }
                            if (pages.size() == 1) {
                                tabSelectView.setVisibility(View.GONE);
                                // 删除后只剩一个页面时
                                contextHasPages.setPageIndex(0);
                            } else {
                                // Pulls the index back when the deleted page was the last one. For
                                // example, with 3 pages at index 2, deleting leaves size 2, which
                                // equals the index, so the index becomes 1. Deleting index 0 of 3
                                // keeps index 0, which now shows the next page.
                                if (pageIndex == pages.size()) {
                                    // 删除到最后一页时, 下标就不能指向最后一个不存在的页面
                                    contextHasPages.setPageIndex(pageIndex - 1);
                                }
                            }
                            // Reselects so that the view, the current page and the loader match
                            // the shifted list. The tabs are then rebuilt with the new count.
                            selectPage(contextHasPages.getPageIndex(), false);
                            tabSelectView.updatePages(getContext(), pages.size(), contextHasPages.getPageIndex());
                        }
                        // Publishes the remaining pages, or null when neither list existed, so
                        // other screens see the pages left after deletion.
                        CachedPathResolver.getInstance().setPendingItems(pages);
                    }
                }
                return false;
            });
            dialog.show();
        });
        return layout;
    }

    @Override
    protected void cancelCrop() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            iSurgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        CropContext2 cropContext2 = (CropContext2) cropContext;
        // Only when the pages came from an external PDF and the helper is available does
        // cancelling return the pages as an asset record before closing. Otherwise the normal
        // cancel behaviour applies.
        if (cropContext2.isFromExternalPdf() && backToMeltaBexHelper.isAvailable()) {
            ISurgeon iSurgeon1 = $surgeonFlag;
            AssetIncreaseTaskRecord record;
            if (InstrumentAPI.support(iSurgeon1, "9")) {
                record = (AssetIncreaseTaskRecord) iSurgeon1.surgeon$dispatch("9", new Object[]{this, cropContext2});
            } else {
                record = new AssetIncreaseTaskRecord("assets_scan");
                record.setParentId("0");
                String fileName = cropContext2.getTitle();
                // Titles of 30 characters or more are cut to their first 29. For example, a
                // 35-character title keeps 29 characters, and a 29-character title is left as is.
                record.setFileName(!TextUtils.isEmpty(fileName) && fileName.length() >= 30 ? fileName.substring(0, 29) : fileName);
                List<AlgorithmResult2> pages = cropContext2.getEffectivePages();
                if (pages != null && !pages.isEmpty()) {
                    ArrayList<AssetsPictureRecord> pictureRecords = new ArrayList<>();
                    int order = 1;
                    // Builds one picture record per effective page, with the same cached path as
                    // both origin and result, numbered from 1 in page order.
                    for (AlgorithmResult2 page : pages) {
                        String path = PaintingsGroupView.getEntryPathById(page.getCacheId());
                        AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
                        pictureRecord.setOriginPath(path);
                        pictureRecord.setResultPath(path);
                        pictureRecord.setOrder(order);
                        pictureRecords.add(pictureRecord);
                        order++;
                    }
                    record.setPicList(pictureRecords);
                } else {
                    // With no pages, a null record is passed on instead of an empty one.
                    record = null;
                }
            }
            // The window exits only from the helper's callback, so it stays open until the
            // hand-off reports back.
            backToMeltaBexHelper.backToMeltaBex(record, cropContext2.getEntry(), () -> {
                exitWindow(MultiImageCropWindow.this);
            });
        } else {
            super.cancelCrop();
        }
    }

    @Override
    protected void confirmCrop() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            iSurgeon.surgeon$dispatch("17", new Object[]{this});
            return;
        }
        super.confirmCrop();
        ThreadManager.execute(() -> {
            WordEditTask cropInfo = ((CropContext2) cropContext).getCropInfo();
            if (cropInfo == null || timedOut) {
                openResultWindow(cropInfo);
                return;
            }
            List futures = new ArrayList<>();
            List<Pair<AlgorithmResult2, PaperNodeTask>> tasks = (List) cropInfo.getTaskPairs();
            if (tasks != null && tasks.size() > 0) {
                for (Pair<AlgorithmResult2, PaperNodeTask> taskPair : tasks) {
                    AlgorithmResult2 page = taskPair.first;
                    futures.add(pageHelper.getTaskFuture(page));
                }
            }
            if (futures.size() > 0) {
                // The remaining budget is measured from construction. For example, confirming
                // 12000 ms after opening allows at most 18000 ms of waiting, and confirming after
                // 31000 ms skips the wait entirely.
                long restTime = 30000 - (System.currentTimeMillis() - startTime);
                if (restTime > 0) {
                    try {
                        // allAsList fails as soon as any page's future fails. The catch then opens
                        // the result anyway, just like on a timeout.
                        Futures.allAsList(futures).get(restTime, TimeUnit.MILLISECONDS);
                        openResultWindow(cropInfo);
                    } catch (Throwable ignore) {
                        openResultWindow(cropInfo);
                    }
                    return;
                }
            }
            openResultWindow(cropInfo);
        });
    }
}
