/*
 * Coordinates continuous photo capture in a camera tab. It keeps a TakePicPhotoListManager, builds
 * a processing chain for each shutter press, and drives the thumbnail button, the preview
 * animation and the bottom menu through LiveData. Setters may run before init, and init replays
 * maxCount, scene and continuous mode into the list manager it creates. Methods that dereference
 * multiModel without a null check therefore need init first. attachInternal adds the views and
 * observes the paper LiveData; each finished shot runs startPreviewTask, which posts the cropped
 * page back to that LiveData for display.
 */
package com.alrivik.feature.study.edit.task.main;

import algorithm.AlgorithmResult2;
import appcontext.AppContextHolder;
import logging.Logger2;
import crop.jsapi.CropJsApi;
import app.result2.DefaultCorrectNode;
import app.result2.EdgeDetectNode;
import util.DimenUtil;
import essay.correction.EssayCorrectTab;
import executor.ExecutorHolder;
import app.study.process.ExcelLog;
import message.MessageBus;
import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;
import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;
import cameraparams.CameraParamKeys;
import pipeline.AIGen2WidgetManager;
import pipeline.BitmapToFileNode;
import pipeline.ImageFilterNode;
import pipeline.PreviewChainBuilder;
import pipeline.ProcessChainBuilder;
import stats.CameraStatsReporter;
import util.StringUtils2;
import app.camera.viewmodel.AdConfig;
import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.view.PaperActionItemView;
import com.alrivik.feature.study.main.CameraSessionWrapper;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraController;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CropOverlay;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.ImageCache;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiTakePicController {

    /**
     * Camera session handed to CropJsApi, the capture chain builder and preview tasks.
     * onShootPressed also reads manual zoom from it, either directly or through a
     * CameraSessionWrapper.
     */
    private final com.alrivik.feature.study.main.CameraSession cameraMode;
    private final ChatContext2 viewModelProvider;
    private final TabToastVModel toastModel;
    private final LifecycleOwner lifecycleOwner;

    /**
     * Set in the constructor and replaced by init. clearTasks is called on it when the photo list
     * empties, and syncPhotoList prunes its pending tasks when it is a TakePicTaskLoader.
     */
    private TakePicTaskHost takeCallback;
    private PaperActionItemView actionItemView;
    private CameraLoadingView loadingView;
    private AiModelConfigManager continuesHost;
    private AbsWindow window;
    private EditTaskCallback callbackHolder;

    /**
     * Set to true just before the exit dialog shows and to false on dismiss. It is volatile, so
     * isDialogShowing can read it from any thread.
     */
    private volatile boolean dialogShowing;
    private boolean correctEnabled = false;
    /**
     * Guards init: a second call returns at once.
     */
    private boolean initialized;
    private boolean docMode = false;
    private boolean multiCombine = false;
    private boolean suspended;
    /**
     * When true, an empty list in non-continuous mode sends the shutter press or a delivered
     * bitmap to CropJsApi instead of the list.
     */
    private boolean autoShootEnabled = true;
    /**
     * Passed to the chain builder, and written as the page's selected state in the
     * TempSetOriginFile node.
     */
    private boolean fileFlag = false;
    /**
     * Read only when attachInternal builds the preview view, so it must be set before attach.
     */
    private boolean previewFlag = true;
    /**
     * Enables the loading view in addPickedPhotos and its removal in refreshLoadingView.
     */
    private boolean loadingFlag = false;

    /**
     * Kept so that init can replay it. A value of 0 or less is not replayed.
     */
    private int maxCount;
    /**
     * -1 means unknown; syncPhotoList sets it to the current time. onShootPressed reports the
     * elapsed milliseconds as do_af_active. For example, a sync at 1000 and a shot at 3500 report
     * "2500".
     */
    private long lastPreviewTime=-1;

    private String sourceType;
    private String scene;

    private TakePicContinuesMode continuesMode;
    private TakePicPhotoListManager multiModel;
    private WeakReference<CropOverlay> previewRef;
    /**
     * TRUE while a shot chain runs. onShootPressed returns early while it reads TRUE, so a
     * repeated press does not start a second chain.
     */
    private MutableLiveData<Boolean> shootingState = new MutableLiveData<>(Boolean.FALSE);
    /**
     * The running thumbnail bitmap job. It is disposed before a new one replaces it, and in
     * destroy.
     */
    private Disposable previewDisposable;
    /**
     * Registered with observeForever, which is not tied to a lifecycle, so destroy and re-attach
     * must remove it by hand.
     */
    private PaperActionBadgeObserver badgeObserver;
    /**
     * Created lazily in startPreviewTask with a thread count of 1 and reused for every later
     * preview task.
     */
    private PaperTaskManager<PaperImageInfo> taskManager;
    /**
     * TRUE once a paper is displayed and FALSE after resetBottomMenu; exposed through
     * getPreviewStateLive.
     */
    private MutableLiveData<Boolean> bottomMenuState = new MutableLiveData<>(Boolean.FALSE);
    /**
     * When non-null, the paper observer casts it and asks shouldShowResult whether a paper is
     * displayed.
     */
    private ShootListener shootCallback;

    /**
     * Only stores collaborators. The photo list manager does not exist until init runs.
     */
    public MultiTakePicController(@NonNull ChatContext2 viewModelProvider, LifecycleOwner owner, com.alrivik.feature.study.main.CameraSession camera, TakePicTaskHost callback, TabToastVModel toastModel) {
        this.viewModelProvider = viewModelProvider;
        this.toastModel = toastModel;
        this.cameraMode = camera;
        this.lifecycleOwner = owner;
        this.takeCallback = callback;
    }

    public void init(TakePicTaskHost callback, EditTaskCallback callback2) {
        if (initialized) return;
        takeCallback = callback;
        // Flips the guard from false to true on the first call.
        initialized = !initialized;
        callbackHolder = callback2;
        // The list manager calls back into this controller through the delegate and shares the
        // edit and bottom-menu view models.
        multiModel = new TakePicPhotoListManager(
                new TakePicCallbackDelegate(this),
                viewModelProvider.getVModel(EditTaskViewModel.class),
                viewModelProvider.getVModel(BottomMenuVModel.class), viewModelProvider);
        // Replays settings that callers made before init, when multiModel was still null.
        if (maxCount > 0) setMaxCount(maxCount);
        if (!TextUtils.isEmpty(scene)) setScene(scene);
        if (continuesMode != null) setContinuesMode(continuesMode);
        // Bound last so that multiModel exists before any shoot, back or pick event arrives.
        bindViewModelObservers();
    }

    /**
     * Throws if called before init, since multiModel is created only there.
     */
    public boolean isMultiMode() {
        return multiModel.isContinuesMode();
    }
    public MutableLiveData<Boolean> getShootingLive() {
        return shootingState;
    }
    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * Reconciles the photo list with the items CachedPathResolver holds as pending. A null list
     * skips reconciliation but still stamps the time and refreshes the count.
     */
    public void syncPhotoList() {
        List<AlgorithmResult2> items = CachedPathResolver.getInstance().getPendingItems();
        if (items != null) {
            // An empty pending list means every photo was removed, so the menu, photos and
            // callback tasks are all cleared.
            if (items.size() == 0) {
                resetBottomMenu();
                if (multiModel != null) multiModel.clearPhotos();
                ExcelLog.logRemote("take", "update preview state " + Log.getStackTraceString(new Throwable()));
                if (takeCallback != null) takeCallback.clearTasks();
            } else {
                // Keeps only the listed photos, then removes loader tasks whose result no longer
                // matches a kept item.
                if (multiModel != null) multiModel.keepOnly(items);
                if (takeCallback instanceof TakePicTaskLoader) {
                    TakePicTaskLoader loader = (TakePicTaskLoader) takeCallback;
                    List list = loader.getPendingTasks();
                    if (list != null) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            // Each pending task is a Pair whose first element is the
                            // AlgorithmResult2 it produces.
                            AlgorithmResult2 result = (AlgorithmResult2) ((Pair) iterator.next()).first;
                            boolean found = false;
                            for (AlgorithmResult2 item : items) {
                                String path = item.getFilePath();
                                // An item's path is replaced by its mapped path when a mapping
                                // exists. For example, item a.jpg mapped to b.jpg keeps a task
                                // whose result is b.jpg, while a task for c.jpg is dropped.
                                if (!StringUtils2.isEmpty(CachedPathResolver.getInstance().getMappedPath(path))) {
                                    path = CachedPathResolver.getInstance().getMappedPath(path);
                                }
                                if (StringUtils2.isEqual(path, result.getFilePath())) { found = true; break; }
                            }
                            // Removal goes through the iterator, which avoids
                            // ConcurrentModificationException during the loop. The matching result
                            // is dropped alongside its task.
                            if (!found) { iterator.remove(); loader.getPendingResults().remove(result); }
                        }
                    }
                }
            }
            // Consumes the pending items so that a later call without new items skips
            // reconciliation.
            CachedPathResolver.getInstance().setPendingItems(null);
        }
        lastPreviewTime = System.currentTimeMillis();
        if (multiModel != null) multiModel.refreshCount();
    }

    /**
     * Makes the next shot report do_af_active as -1.
     */
    public void resetPreviewTime() {
        lastPreviewTime = -1;
    }

    /**
     * Safe to call before init: each member is null-checked. The observer must be removed
     * explicitly because it was added with observeForever.
     */
    public void destroy() {
        if (multiModel != null) multiModel.clearList();
        if (previewDisposable != null && !previewDisposable.isDisposed()) previewDisposable.dispose();
        EditTaskViewModel editVM = viewModelProvider.getVModel(EditTaskViewModel.class);
        if (badgeObserver != null && editVM.getTitleLive() != null) {
            editVM.getTitleLive().removeObserver(badgeObserver);
        }
        badgeObserver = null;
    }

    /**
     * Returns true when the dialog was shown, so the caller can consume the back action; with no
     * photos nothing happens.
     */
    public boolean tryShowExitDialog() {
        if (multiModel != null && multiModel.getPhotos().size() > 0) {
            showExitDialog(false);
            return true;
        }
        return false;
    }

    public void setShootListener(ShootListener listener) {
        shootCallback = listener;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public MultiTakePicController setContinuesMode(TakePicContinuesMode mode) {
        continuesMode = mode;
        if (multiModel != null) multiModel.setContinuesMode(mode);
        return this;
    }

    public MultiTakePicController setSourceType(String type) {
        sourceType = type;
        return this;
    }

    public MultiTakePicController setDocMode(boolean mode) {
        docMode = mode;
        return this;
    }

    public MultiTakePicController setLegacyFlag(boolean flag) {
        return this;
    }

    /**
     * Works before or after init; before init the value is replayed by init.
     */
    public void setMaxCount(int count) {
        maxCount = count;
        if (multiModel != null) multiModel.setMaxCount(count);
    }

    public MultiTakePicController setMultiCombine(boolean combine) {
        multiCombine = combine;
        return this;
    }

    public MultiTakePicController setCorrectEnabled(boolean enabled) {
        correctEnabled = enabled;
        return this;
    }

    /**
     * Also sets the list manager's title format, which showCountLimitToast uses as its message
     * template.
     */
    public void setScene(String scene) {
        this.scene = scene;
        if (multiModel != null) multiModel.setTitleFormat(scene);
    }

    public MultiTakePicController setLoading(boolean enabled) {
        loadingFlag = enabled;
        return this;
    }

    public MultiTakePicController setAutoShoot(boolean enabled) {
        autoShootEnabled = enabled;
        return this;
    }

    public MultiTakePicController setFileFlagValue(boolean flag) {
        fileFlag = flag;
        return this;
    }

    public MultiTakePicController setPreviewFlag(boolean flag) {
        previewFlag = flag;
        return this;
    }

    public MultiTakePicController setContinuesHost(AiModelConfigManager host) {
        continuesHost = host;
        return this;
    }

    public boolean hasMultiPhotos() {
        return multiModel != null && multiModel.getPhotos().size() > 0;
    }

    public void attach(Context context, LifecycleOwner owner, AbsFrameTabEffect rootView) {
        attachInternal(context, owner, rootView, null);
    }

    /**
     * cropRef may be null, as attach passes. In that case startPreviewTask computes no crop ratio
     * and the animation type is left unset.
     */
    public void attachInternal(Context context, LifecycleOwner owner, AbsFrameTabEffect rootView, WeakReference<CropOverlay> cropRef) {
        previewRef = cropRef;
        EditTaskViewModel editVM = viewModelProvider.getVModel(EditTaskViewModel.class);
        CameraControlVModel controlVM = viewModelProvider.getVModel(CameraControlVModel.class);
        TakePicPreviewView previewView = new TakePicPreviewView(context, controlVM, previewFlag);
        FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Hidden until a paper arrives to animate.
        previewView.setVisibility(View.GONE);

        // Every hasPaper change runs PreviewStateRunnable on a background executor. Non-null
        // values are also forwarded to takeCallback when it implements ResultPreviewListener.
        editVM.getHasPaperLive().observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean paper) {
                ThreadManager.getBackgroundExecutor().execute(new PreviewStateRunnable(MultiTakePicController.this, paper));
                if (paper != null && takeCallback instanceof ResultPreviewListener) {
                    ((ResultPreviewListener) takeCallback).onHasPaperChanged(paper);
                }
            }
        });

        PaperActionItemView actionItem = new PaperActionItemView(context);
        actionItemView = actionItem;
        int screenWidth = ResourceUtil.screenWidth;
        // 66 dp wide, anchored bottom-right with 12 dp right and 14 dp bottom margins.
        int actionWidth = DimenUtil.dpToPx(66.0f);
        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(
                actionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionParams.rightMargin = DimenUtil.dpToPx(12.0f);
        actionParams.bottomMargin = DimenUtil.dpToPx(14.0f);
        actionParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Invisible rather than gone, so it keeps its layout size until the first paper shows it.
        actionItem.setVisibility(View.INVISIBLE);
        if (editVM.getTitleLive() != null) {
            // Re-attaching replaces the earlier observer, so only one badge observer stays
            // registered.
            if (badgeObserver != null) editVM.getTitleLive().removeObserver(badgeObserver);
            badgeObserver = new PaperActionBadgeObserver(actionItem);
            editVM.getTitleLive().observeForever(badgeObserver);
        }
        // The preview animation targets the thumbnail's image view.
        previewView.setThumbnailImageView(actionItem.getImageView());
        rootView.addView(actionItem, actionParams);

        // A tap notifies callbackHolder with "shoot", clears the enable flag, and plays the
        // thumbnail animation with the current total count.
        actionItem.setOnClickListener(v -> {
            multiModel.notifyCallback(callbackHolder, "shoot");
            editVM.getEnableLive().postValue(Boolean.FALSE);
            int count = getShotCount(editVM);
            AnimatorSequence.onThumbnailClick(viewModelProvider, count);
            refreshBottomMenu();
        });

        editVM.getPaperLive().observe(owner, paper -> {
            // A null paper hides the thumbnail.
            if (paper == null) {
                actionItem.setVisibility(View.INVISIBLE);
            } else if (shootCallback == null || ((EssayCorrectTab) shootCallback).shouldShowResult(paper)) {
                // The bitmap that startPreviewTask's callback stored in the view model just before
                // posting this paper.
                Bitmap bitmap = editVM.takeBitmap();
                // Visible papers animate. The enable flag is set to TRUE so that
                // onPreviewAnimationEnd reveals the thumbnail and count exactly once.
                if (paper.isVisible()) {
                    editVM.getEnableLive().postValue(Boolean.TRUE);
                    float[] corners = null;
                    if (paper.getCropInfo() != null) corners = paper.getCropInfo().getCorners();
                    String originPath = null;
                    // The preview image path wins over the file image path, but only when a file
                    // image exists.
                    if (paper.getFileImage() != null) {
                        originPath = paper.getFileImage().getPath();
                        if (paper.getPreviewImage() != null) originPath = paper.getPreviewImage().getPath();
                    }
                    float[] finalCorners = corners;
                    previewView.playPreviewAnimation(paper.getAnimationType(), bitmap, corners, originPath,
                            ready -> onPreviewAnimationEnd(this, actionItem, finalCorners, bitmap, paper, editVM, ready));
                } else {
                    // Papers that are not visible skip the animation and update the thumbnail
                    // directly.
                    actionItem.setVisibility(View.VISIBLE);
                    actionItem.setBottomText(String.valueOf(getShotCount(editVM)));
                    actionItem.loadImage(paper, bitmap);
                }
                // Any displayed paper switches the UI into multi-take: tab layout and album icon
                // hidden, multi-take mode on. resetBottomMenu undoes each of these.
                bottomMenuState.postValue(Boolean.TRUE);
                BottomMenuVModel bottomVM = viewModelProvider.getVModel(BottomMenuVModel.class);
                bottomVM.getTabLayoutVisible().postValue(Boolean.FALSE);
                bottomVM.getAlbumIconFlag().postValue(Boolean.FALSE);
                viewModelProvider.getVModel(CameraControlVModel.class).getMultiTakeMode().postValue(Boolean.TRUE);
            }
        });

        // Placed on the pop layer so the animation draws above the tab content.
        rootView.getPopLayer().addView(previewView, previewParams);
    }

    public MutableLiveData<Boolean> getPreviewStateLive() {
        return bottomMenuState;
    }

    /**
     * Reverses the multi-take UI set by the paper observer in attachInternal. The thumbnail bitmap
     * is cleared after a 200 ms delay.
     */
    public void resetBottomMenu() {
        if (actionItemView != null) {
            ThreadManager.postDelayed(2, () -> actionItemView.setBitmap(null), 200L);
        }
        bottomMenuState.postValue(Boolean.FALSE);
        ChatContext2 ctx = viewModelProvider;
        BottomMenuVModel bottomVM = ctx.getVModel(BottomMenuVModel.class);
        bottomVM.getTabLayoutVisible().postValue(Boolean.TRUE);
        bottomVM.getAlbumIconFlag().postValue(Boolean.TRUE);
        ctx.getVModel(CameraControlVModel.class).getMultiTakeMode().postValue(Boolean.FALSE);
    }

    /**
     * Called once from init, with listeners bound to the constructor's lifecycle owner.
     */
    private void bindViewModelObservers() {
        ChatContext2 ctx = viewModelProvider;
        BottomMenuVModel bottomVM = ctx.getVModel(BottomMenuVModel.class);
        bottomVM.getShootEvent().observeAction(lifecycleOwner, new StudyResultObserver(this));
        // A filter change re-notifies callbackHolder with "shoot".
        ctx.getVModel(EditTaskViewModel.class).getFilterLive().observe(lifecycleOwner,
                newValue -> multiModel.notifyCallback(callbackHolder, "shoot"));
        // In doc mode, having photos opens the exit dialog and having none releases the host at
        // once. Outside doc mode the dialog shows only when photos exist.
        bottomVM.getBackEvent().observeAction(lifecycleOwner, state -> {
            if (docMode) {
                if (multiModel != null && multiModel.getPhotos().size() > 0) {
                    showExitDialog(true);
                } else {
                    releaseCallbacks();
                }
            } else {
                tryShowExitDialog();
            }
        });
        bottomVM.getCandidateList().observeAction(lifecycleOwner, list -> addPickedPhotos(list));
        bottomVM.getBitmapEvent().observeAction(lifecycleOwner, this::onPhotoAdded);
        // Album and file clicks only show the limit toast when the list is full; nothing else
        // happens here.
        bottomVM.getPickAlbumClick().observeAction(lifecycleOwner, state -> {
            if (multiModel.isFull()) showCountLimitToast();
        });
        bottomVM.getPickFileClick().observeAction(lifecycleOwner, flag -> {
            if (multiModel.isFull()) showCountLimitToast();
        });
    }

    /**
     * Each entry is a CacheEntry2.CacheEntry. The origin path is set only when non-empty, and the
     * cache path always becomes the file image.
     */
    private void addPickedPhotos(List list) {
        if (list != null && list.size() > 0) {
            // The loading view is built only on the main thread and only when loadingFlag is set.
            if (loadingFlag && ThreadManager.isMainThread()) {
                loadingView = new CameraLoadingView(AppContextHolder.getContext());
                loadingView.setLoadingText(ResourceUtil.getString(R.string.MultiTakePicProcess_43b9d084));
                loadingView.startLoading();
                loadingView.setMaskColor(-1);
                // Show the loading view on top of the current window
                MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0,
                        (ValueCallback<AbsWindow>) currentWindow -> {
                            // The window is kept so refreshLoadingView can later remove the view
                            // from it.
                            window = currentWindow;
                            if (currentWindow != null && loadingView != null) {
                                currentWindow.addView(loadingView);
                            }
                        });
            }
            ArrayList<PaperPageNode> pages = new ArrayList<>();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                CacheEntry2.CacheEntry entry = (CacheEntry2.CacheEntry) iterator.next();
                PaperPageNode page = new PaperPageNode("photo");
                if (!TextUtils.isEmpty(entry.getOriginPath())) page.setImagePath(entry.getOriginPath());
                // Each page records the capture mode active when the pick arrived.
                page.setCaptureMode(viewModelProvider.getVModel(CameraControlVModel.class).getCaptureMode());
                page.setFileImage(new ImageSource(entry.getCachePath()));
                pages.add(page);
            }
            // All picked pages are added in one call rather than one at a time.
            multiModel.addPhotos(pages, true);
            // The count on the thumbnail adds the title's count to the new list size.
            if (actionItemView != null) {
                actionItemView.setBottomText(String.valueOf(getShotCount(viewModelProvider.getVModel(EditTaskViewModel.class))));
            }
        }
    }

    /**
     * A null entry is ignored.
     */
    public void onPhotoAdded(CacheEntry2.CacheEntry entry) {
        if (entry != null) {
            // The entry goes into the list when the list is non-empty, in doc mode, or with
            // auto-shoot off. Otherwise, for example with an empty list, doc mode off and
            // auto-shoot on, the single photo goes to CropJsApi.takePhoto with the tab id, the
            // source config (default "default") and the capture mode.
            if (multiModel.getPhotos().size() != 0 || docMode || !autoShootEnabled) {
                PaperPageNode page = new PaperPageNode("photo");
                if (!TextUtils.isEmpty(entry.getOriginPath())) page.setImagePath(entry.getOriginPath());
                page.setCaptureMode(viewModelProvider.getVModel(CameraControlVModel.class).getCaptureMode());
                page.setFileImage(new ImageSource(entry.getCachePath()));
                multiModel.addSinglePhoto(page, true);
                if (actionItemView != null) {
                    actionItemView.setBottomText(String.valueOf(getShotCount(viewModelProvider.getVModel(EditTaskViewModel.class))));
                }
            } else {
                new CropJsApi().takePhoto(entry, viewModelProvider.getVModel(CameraSubTabVModel.class).getTabLive().getValue().getUniqueTabId(),
                        viewModelProvider.getCameraConfig().getConfigValue(CameraParamKeys.SOURCE, "default"),
                        viewModelProvider.getVModel(CameraControlVModel.class).getCaptureMode());
            }
        }
    }

    /**
     * Clears photos, clears and finishes the take callback's tasks, and resets the menu. Passing
     * true also hides the main window and finishes callbackHolder.
     */
    public void abandonMultiTake(boolean keepSession) {
        multiModel.clearPhotos();
        if (takeCallback != null) {
            ExcelLog.logRemote("take", "abandon multi take " + Log.getStackTraceString(new Throwable()));
            takeCallback.clearTasks();
            takeCallback.finishTask();
        }
        resetBottomMenu();
        if (keepSession) releaseCallbacks();
    }

    /**
     * Does nothing before init.
     */
    public void clearSession() {
        if (multiModel != null) {
            multiModel.clearPhotos();
            resetBottomMenu();
        }
    }

    @MainThread
    public void onShootPressed() {
        // Click statistics record whether continuous mode is on and the ad-space flag.
        HashMap<String, String> captureParams = new HashMap<>();
        captureParams.put("multiple_shoot", multiModel.isContinuesMode() ? "on" : "off");
        captureParams.put("ad_space", AdConfig.adSpaceEnabled ? "1" : "0");
        ChatContext2 ctx = viewModelProvider;
        CameraSubTabID tabId = ctx.getVModel(CameraSubTabVModel.class).getTabLive().getValue();
        CameraStatsReporter.reportClick(tabId, ctx.getParams(), "default", "shoot", 0, captureParams);

        // These params travel both as page extras and as the chain's stat params.
        HashMap<String, String> params = new HashMap<>();
        params.put("multi", multiModel.isContinuesMode() ? "1" : "0");
        params.put("start_time", String.valueOf(System.currentTimeMillis()));
        params.put("correct", correctEnabled ? "1" : "0");
        params.put("do_af_active", String.valueOf(lastPreviewTime > 0 ? System.currentTimeMillis() - lastPreviewTime : -1));
        // The count is taken before this shot is added.
        params.put("count", multiModel.getPhotos() != null ? String.valueOf(multiModel.getPhotos().size()) : "0");
        params.put("biz", ctx.getVModel(CameraSubTabVModel.class).getTabLive().getValue().getUniqueTabId());
        params.put("cpt_mode", ctx.getVModel(CameraControlVModel.class).getCaptureMode().getName());
        params.put("alg_zoom", null);
        params.put("multi_combine", multiCombine ? "1" : "0");
        // Zoom comes from a CameraController session, either direct or wrapped, and is otherwise
        // -1. If reading it throws, the error is logged and the key is left out.
        try {
            if (cameraMode instanceof CameraController) {
                params.put("man_zm", String.valueOf(((CameraController) cameraMode).getManualZoom()));
            } else if (cameraMode instanceof CameraSessionWrapper
                    && ((CameraSessionWrapper) cameraMode).getSession() instanceof CameraController) {
                params.put("man_zm", String.valueOf(((CameraController) ((CameraSessionWrapper) cameraMode).getSession()).getManualZoom()));
            } else {
                params.put("man_zm", "-1");
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }

        // A first shot in non-continuous mode with auto-shoot on is handed to CropJsApi. No page
        // is added to the list.
        if (!multiModel.isContinuesMode() && multiModel.getPhotos().size() == 0 && autoShootEnabled) {
            CropJsApi cropApi = new CropJsApi();
            CameraControlVModel controlVM = ctx.getVModel(CameraControlVModel.class);
            String tabIdStr = ctx.getVModel(CameraSubTabVModel.class).getTabLive().getValue().getUniqueTabId();
            String streamValue = ctx.getCameraConfig().getConfigValue(CameraParamKeys.SOURCE, "default");
            cropApi.shootImage(cameraMode, controlVM, tabIdStr, streamValue, previewRef, true, params);
            return;
        }

        // The limit toast replaces the shot once the list is full.
        if (multiModel.isFull()) {
            showCountLimitToast();
            return;
        }
        // Ignores presses while an earlier shot chain is still running.
        if (shootingState.getValue() == Boolean.TRUE) return;

        shootingState.postValue(Boolean.TRUE);
        PaperPageNode page = new PaperPageNode("shoot");
        page.putAllExtras(params);

        // An empty result object serves as the task's submitted input.
        AlgorithmResult2 imagedata = new AlgorithmResult2();

        ProcessChainBuilder.ProcessCallback callback = new ProcessChainBuilder.ProcessCallback() {
            @Override
            public void onStart() {
                shootingState.postValue(Boolean.TRUE);
            }
            @Override
            public void onFinish(boolean success) {
                shootingState.postValue(Boolean.FALSE);
                startPreviewTask(MultiTakePicController.this, page);
            }
        };

        ProcessChain chain;
        // The correction chain is used only with correction on, continuous mode, and multi-combine
        // off.
        if (correctEnabled && multiModel.isContinuesMode() && !multiCombine) {
            chain = createProcessChain(page, callback, true, params);
            // Defaults the model name to "docdet" when no source type is set.
            String docType = StringUtils2.isEmpty(sourceType) ? "docdet" : sourceType;
            boolean edgeReady = EdgeDetectNode.isModelReady(docType);
            // The edge and correction steps are added only when the model is ready and doc
            // detection is enabled. The steps run filter, edge detect, SetDocEdge, correction at
            // ratio 0.71, and a write of the origin bitmap to file.
            if (edgeReady && CameraConfig.isDocDetectEnabled()) {
                chain = chain.next(new ImageFilterNode<>())
                        .next(new EdgeDetectNode<>().setModelName(docType).setErrorEnable(true))
                        .next(new TakePicProcessNode(MultiTakePicController.this, "SetDocEdge", page))
                        .next(new DefaultCorrectNode<>().setEnabled(true).setRatio(0.71f))
                        .next(new BitmapToFileNode<>("OriginBitmapToFile"));
            }
            // The TempSetCorrectFile node is appended in this branch whether or not the edge steps
            // were added.
            chain = chain.next(new AutoTtsClickListener(MultiTakePicController.this, "TempSetCorrectFile", page));
        } else {
            chain = createProcessChain(page, callback, true, params);
        }
        PaperNodeTask task = new PaperNodeTask(chain);
        task.setPaperId("takePic");
        page.setTask(task);
        CameraControlVModel controlVM = ctx.getVModel(CameraControlVModel.class);
        // The view model's capture mode overrides the page's only when both are non-null.
        if (controlVM != null && controlVM.getCaptureMode() != null) page.setCaptureMode(controlVM.getCaptureMode());
        // A new task manager is built for each shot.
        new PaperTaskManager.PaperTaskBuilder<>().build().submit(imagedata, task);
        // The page joins the list right away, before its chain finishes.
        multiModel.addPhoto(page);
    }

    /**
     * The title LiveData's count plus the current list size. For example, a title count of 3 and 2
     * listed photos give 5.
     */
    private int getShotCount(EditTaskViewModel editVM) {
        int base = 0;
        if (editVM.getTitleLive() != null && editVM.getTitleLive().getValue() != null) {
            base = editVM.getTitleLive().getValue().second;
        }
        if (multiModel != null) base += multiModel.getPhotos().size();
        return base;
    }

    private void showCountLimitToast() {
        // The limit is the list maximum plus the title count. For example, 9 and 3 give 12.
        int limit = multiModel.getMaxCount();
        Pair titleData = viewModelProvider.getVModel(EditTaskViewModel.class).getTitleLive().getValue();
        if (titleData != null) limit += (Integer) titleData.second;
        String msg = String.format(ResourceUtil.getString(R.string.camera_multi_shoot_count_limit), limit);
        try {
            // A non-empty title format replaces the default text. If formatting throws, the
            // default message is kept.
            String fmt = multiModel.getTitleFormat();
            if (!TextUtils.isEmpty(fmt)) msg = String.format(fmt, limit);
        } catch (Exception e) {
            Logger2.logError();
        }
        ToastManager.getInstance().showCommonToast(msg, 1);
    }

    private void showExitDialog(boolean fromDocMode) {
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        dialog.setTitleText(ResourceUtil.getString(R.string.camera_multi_take_exit_dialog_title));
        dialog.setContentText(ResourceUtil.getString(R.string.camera_multi_take_exit_dialog_detail));
        dialog.setDialogType(1);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.camera_multi_take_dialog_confirm),
                ResourceUtil.getString(R.string.camera_multi_take_dialog_cancel));
        // Button handling goes to ExitDialogClickListener, which receives whether the dialog came
        // from doc mode.
        dialog.setOnClickListener(new ExitDialogClickListener(this, fromDocMode));
        // Set before show so isDialogShowing is already true while the dialog is open.
        dialogShowing = true;
        dialog.setOnDismissListener(d -> dialogShowing = false);
        dialog.show();
    }

    /**
     * Hides the host's main window when a host is set, then finishes the edit task callback.
     */
    private void releaseCallbacks() {
        if (continuesHost != null) {
            ((MultiTakeTab) continuesHost).hideMainWindow();
        }
        if (callbackHolder != null) {
            callbackHolder.finish();
        }
    }

    /**
     * Starts with the capture builder configured with the camera, callback, forced origin, crop
     * overlay, stats and multi-combine flag. It then appends a node that records the captured
     * image on the page.
     */
    private ProcessChain createProcessChain(PaperPageNode page, ProcessChainBuilder.ProcessCallback callback,
                                            boolean forceOrigin, Map<String, String> params) {
        AIGen2WidgetManager builder = new AIGen2WidgetManager<>();
        ChatContext2 ctx = viewModelProvider;
        ProcessChainBuilder chainBuilder = builder.setContext(ctx).setToastModel(toastModel).setFileFlag(fileFlag);
        CameraControlVModel controlVM = ctx.getVModel(CameraControlVModel.class);
        return ProcessChain
                .of(chainBuilder.setCamera(cameraMode, controlVM).setCallback(callback).setForceOrigin(forceOrigin).setCropOverlayRef(previewRef).setStatParams(params).setMultiCombine(multiCombine))
                .next(new IProcessNode("TempSetOriginFile") {
                    @Override
                    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback result) {
                        // This node expects the ImageSource the capture step produced.
                        ImageSource image = (ImageSource) data;
                        page.setSelected(fileFlag);
                        page.setFileImage(image);
                        // When a rotation is known, it becomes the page's sort index and is
                        // written into the EXIF orientation of every extra path.
                        Integer orientation = ctx.getVModel(BottomMenuPresenter.class).getRotationLive().getValue();
                        if (orientation != null) {
                            page.setSortIndex(orientation);
                            if (image.getExtraPaths() != null) {
                                for (String path : image.getExtraPaths()) {
                                    com.alrivik.feature.study.main.util.ExifRotationUtil.rewriteExifOrientation(orientation, path);
                                }
                            }
                        }
                        // Passes the image on unchanged to the next node.
                        result.onResult(true, context, image);
                    }
                });
    }

    private static void startPreviewTask(MultiTakePicController controller, PaperPageNode page) {
        // Runs only in continuous mode or when the list holds more than one photo.
        if (controller.multiModel.isContinuesMode() || controller.multiModel.getPhotos().size() > 1) {
            float[] cropRatio = null;
            if (controller.taskManager == null) {
                controller.taskManager = new PaperTaskManager.PaperTaskBuilder<PaperImageInfo>().setThreadCount(1).build();
            }
            if (controller.previewRef != null) {
                CropOverlay overlay = controller.previewRef.get();
                if (overlay != null) {
                    RectF clipRect = overlay.getClipRect();
                    // A measured width of 0 means the overlay has not been laid out yet, so no
                    // ratio is computed.
                    if (overlay.getView().getMeasuredWidth() > 0) {
                        int[] location = new int[2];
                        overlay.getView().getLocationInWindow(location);
                        RectF adjusted = new RectF(clipRect);
                        ChatContext2 ctx = controller.viewModelProvider;
                        int[] previewBounds = ctx.getVModel(CameraControlVModel.class).getPreviewRect().getValue();
                        // The bounds are read as x, y, width, height; a crop ratio is computed
                        // only with all four present and a positive size.
                        if (previewBounds != null && previewBounds.length >= 4 && previewBounds[2] > 0 && previewBounds[3] > 0) {
                            // Moves the clip rect from overlay coordinates into preview
                            // coordinates. Each edge is then divided by the preview size and
                            // clamped to the range 0 to 1. For example, left 100 in a 1000-wide
                            // preview at the same origin gives 0.1.
                            adjusted.offset(location[0] - previewBounds[0], location[1] - previewBounds[1]);
                            cropRatio = new float[]{
                                    Math.min(1.0f, Math.max(0f, adjusted.left / previewBounds[2])),
                                    Math.min(1.0f, Math.max(0f, adjusted.top / previewBounds[3])),
                                    Math.min(1.0f, Math.max(0f, adjusted.width() / previewBounds[2])),
                                    Math.min(1.0f, Math.max(0f, adjusted.height() / previewBounds[3]))
                            };
                        }
                    }
                }
            }
            float[] finalCropRatio = cropRatio;
            // Stores the crop and bitmap, marks the page visible, and posts it to the paper
            // LiveData that attachInternal observes. NORMAL animation is chosen only when a crop
            // ratio exists.
            ValueCallback<Pair<CropQuad, BitmapHolder>> resultCb = pair -> {
                BitmapHolder bitmapHolder = pair.second;
                page.setCropInfo(pair.first);
                page.setVisible(true);
                if (finalCropRatio != null) page.setAnimationType(TakePicPreviewView.AnimationType.NORMAL);
                EditTaskViewModel viewModel = controller.viewModelProvider.getVModel(EditTaskViewModel.class);
                viewModel.setBitmap(bitmapHolder != null ? bitmapHolder.getBitmap() : null);
                viewModel.getPaperLive().postValue(page);
            };
            PaperNodeTask task = createPreviewTask(controller.sourceType, "scan_document",
                    controller.cameraMode, finalCropRatio, resultCb);
            controller.taskManager.submit(new PaperImageInfo(), task);
        }
    }

    @NonNull
    /** The callback of the task this controller shoots for; null once dismissed or never set. */
    static EditTaskCallback getCallbackHolder(MultiTakePicController controller) {
        return controller.callbackHolder;
    }

    /**
     * Static accessors that give helper classes in this package access to private controller
     * state.
     */
    static ChatContext2 getViewModelProvider(MultiTakePicController controller) {
        return controller.viewModelProvider;
    }

    static boolean isSuspended(MultiTakePicController controller) {
        return controller.suspended;
    }

    static TakePicPhotoListManager getMultiModel(MultiTakePicController controller) {
        return controller.multiModel;
    }

    /** After photos were confirmed: the bottom menu is brought up to date (skipped while suspended). */
    static void refreshAfterCapture(MultiTakePicController controller) {
        controller.refreshBottomMenu();
    }

    /**
     * Builds a preview capture chain limited to cropRatio, followed by edge detection. The task
     * runs at priority 10 on the shared executor and reports its result pair to the callback.
     */
    public static PaperNodeTask createPreviewTask(@Nullable String sourceType, @NonNull String category,
                                                  @Nullable com.alrivik.feature.study.main.CameraSession session,
                                                  @Nullable float[] cropRatio,
                                                  @NonNull ValueCallback<Pair<CropQuad, BitmapHolder>> callback) {
        ProcessChain processChain = ProcessChain
                .of(new PreviewChainBuilder<>(session).setCropRatio(cropRatio))
                .thenCreate(new EdgeDetectProcessFactory(sourceType, cropRatio));
        return new PaperNodeTask(processChain).setPaperId("preview_ani").setPriority(10L).setCategory(category)
                .setExecutor(ExecutorHolder.getExecutor()).addListener(new PairCallbackListener(callback));
    }

    private void refreshBottomMenu() {
        // While suspended the menu is left untouched.
        if (suspended) return;
        EditTaskViewModel editVM = viewModelProvider.getVModel(EditTaskViewModel.class);
        // The host window is hidden only when a title value exists and a host is set.
        if (editVM.getTitleLive() != null && editVM.getTitleLive().getValue() != null) {
            if (continuesHost != null) ((MultiTakeTab) continuesHost).hideMainWindow();
        }
    }

    public void refreshLoadingView() {
        // Only acts when loading was enabled and a loading view was added to a window.
        if (!loadingFlag) return;
        if (loadingView != null && window != null) {
            ThreadManager.post(2, () -> {
                if (loadingView != null) {
                    loadingView.stopLoading();
                    loadingView.setVisibility(View.GONE);
                }
                ViewGroup parent = window;
                if (parent != null && loadingView != null) {
                    parent.removeView(loadingView);
                }
                // Both references are nulled, so a second call finds nothing to remove.
                window = null;
                loadingView = null;
            });
        }
    }

    /**
     * Runs when the preview animation ends.
     */
    private static void onPreviewAnimationEnd(MultiTakePicController controller, PaperActionItemView actionItem,
                                              float[] corners, Bitmap bitmap, PaperPageNode paper,
                                              EditTaskViewModel editVM, Boolean ready) {
        // When the animated result is not ready, the thumbnail is rebuilt: the old job is disposed
        // and the old image recycled. A new bitmap is then computed on a background thread and
        // loaded on the main thread.
        if (!ready) {
            if (controller.previewDisposable != null && !controller.previewDisposable.isDisposed()) {
                controller.previewDisposable.dispose();
            }
            actionItem.recycleImage();
            PointF[] points = ImageJsApiHandler.floatsToPointFs(corners);
            // With doc detection on, the bitmap is perspective-corrected from the corners at ratio
            // 0.71. Otherwise the raw bitmap is emitted.
            controller.previewDisposable = (CameraConfig.isDocDetectEnabled()
                    ? ImageJsApiHandler.correctPerspective(points, bitmap, false, 0.710f, "take_preview", null)
                    : io.reactivex.Observable.create(new BitmapEmitter(bitmap)))
                    .subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> actionItem.loadImage(paper, result),
                            throwable -> Log.e("MultiTakePicController", "", throwable));
        }
        // TRUE only when the paper observer set it for this animation. Clearing it ensures the
        // thumbnail and count are revealed once.
        if (editVM.getEnableLive().getValue() == Boolean.TRUE) {
            editVM.getEnableLive().postValue(Boolean.FALSE);
            actionItem.setVisibility(View.VISIBLE);
            actionItem.setBottomText(String.valueOf(controller.getShotCount(editVM)));
        }
    }
}
