/*
 * Loads one image onto a canvas view, keeps the page's edit mode in step with the chosen bottom
 * tool, and links the canvas to the page's edit history. The constructor picks the starting edit
 * type, and attachContainer builds the view and starts the Glide load. The bitmap reaches the
 * canvas only once both the load and the surface callback have happened, and whichever comes
 * second runs setupCanvas. Canvas actions go out to the commit listener as JSON, and undo/redo
 * come back through historyDidUndo/historyDidRedo, posted to the main thread. After a save, the
 * page reads the result bitmap, URLs, prompt and check outcome through the getters.
 */
package com.brarelor.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarelor.AIStudioMainConfig;
import com.brarelor.BrareLorMainViewController;
import com.brarelor.ToolState;
import com.brarelor.canvas.request.CanvasRequestType;
import com.brarelor.cms.AEBottomItemData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditCommit;
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistory;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import appcontext.AppContextHolder;
import callback.AddMorePageData;
import cms.CmsConfig;
import securitydialog.SecurityDialogHost;

/**
 * The canvas of the first editor page (MainPanelView, on the v2 edit history): loads the route's
 * image into an LNCanvasContentView laid in the page, keeps the chosen tool (one of ToolState's
 * bottom tools), records the canvas's user actions through the page's history listener, replays
 * them on undo/redo, and keeps what the page's save and its report read. CanvasControllerV2 is the
 * later page's controller (v3 history, editor context).
 */
public class CanvasController implements SurfaceTextureCallback {
    private final AIStudioMainConfig mAIStudioMainConfig;
    private final EditHistory mEditHistory;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Edit types recorded when a history step shows a generation result. It records the type
     * current at that moment, and the set keeps repeated steps of one type to a single entry.
     */
    private final HashSet<AIStudioEditType> mSaveGenList = new HashSet<>();
    private FrameLayout mParent;
    private Context mContext;
    private LNCanvasContentView mLNCanvasView;
    private AIStudioEditType mCurrEditType;
    /**
     * Null until the first image arrives; updateCanvasBitmap uses that to choose a full setup over
     * a replace.
     */
    private Bitmap mCanvasBitmap;
    /**
     * What the page saves. Image loads, cut steps and handleSaveAction each overwrite it.
     */
    private Bitmap mResultBitmap;
    private final String mImageUrl;
    private String mOriginUrl = "";
    private String mFinalUrl = "";
    private String mPrompt = "";
    private String mFailReason = "";
    private boolean mSuccess;
    private long mDurationTime;
    /**
     * Set only by onSurfaceTextureReady. Until then a loaded bitmap is stored but not handed to
     * the canvas.
     */
    private boolean mSurfaceReady;
    /** The decoded image of a clip step (DecodeClipRunnable), null when its content is loaded as it is. */
    private volatile byte[] decodeBytes = null;
    private BrareLorMainViewController.OnSecurityResultListener mButtonStateListener;
    private BrareLorMainViewController.OnRetryListener mCanvasReadyListener;
    private OnHistoryCommitActionListener mCommitListener;
    private SecurityDialogHost mSecurityExitActionListener;

    public CanvasController(AIStudioMainConfig aiStudioMainConfig, EditHistory editHistory) {
        mAIStudioMainConfig = aiStudioMainConfig;
        mEditHistory = editHistory;
        mImageUrl = aiStudioMainConfig.getRouteData().getImageUrl();
        mOriginUrl = mImageUrl;
        List<AEBottomItemData> tools = ToolState.getInstance().getTools();
        int index = ToolState.getInstance().getSelectedIndex(aiStudioMainConfig.getRouteData());
        // The bounds check is needed because getSelectedIndex returns the raw default when the
        // tool list is empty. For example, with no tools and index 0, the item is null and the
        // type becomes Expand.
        mCurrEditType = getAIStudioEditType(index >= 0 && index < tools.size() ? tools.get(index) : null);
    }

    /**
     * Call once, after construction. It creates a white full-size wrapper, puts the canvas view
     * inside it and starts loading the route's image.
     */
    public void attachContainer(FrameLayout frameLayout) {
        mParent = frameLayout;
        Context context = frameLayout.getContext();
        mContext = context;
        FrameLayout mainCanvas = new FrameLayout(context);
        mainCanvas.setBackgroundColor(ResourceUtil.getColor("ai_editor_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        frameLayout.addView(mainCanvas, layoutParams);
        mLNCanvasView = new LNCanvasContentView(context, mainCanvas);
        // The callback is registered before the view goes into the layout, so the surface-ready
        // report reaches this controller.
        mLNCanvasView.setSurfaceTextureCallback(this);
        mainCanvas.addView(mLNCanvasView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        loadImage(mImageUrl);
    }

    /** Loads the image (with the cloud drive cookie for a cloud drive route) and shows it on the canvas. */
    private void loadImage(final String url) {
        // An empty URL returns before the loading state is switched on, so nothing is left showing
        // as loading.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Loading is switched off again on failure, in updateCanvasBitmap, or when the canvas
        // reports an update.
        setLoadingState(true);
        Object model = url;
        if (mAIStudioMainConfig.getRouteData().isCloudDrive()) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0));
            // Glide's GlideUrl keys its cache on the URL string, so the cookie header travels with
            // the request without changing the cache key.
            model = new GlideUrl(url, builder.build());
        }
        // Uses the application context and submit() with no view target, so the bitmap is
        // delivered only through the listener below.
        Glide.with(AppContextHolder.getAppContext())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(model)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Glide calls these listener methods off the main thread, so all state and
                        // view work is posted to the main handler.
                        mMainHandler.post(() -> setLoadingState(false));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        mMainHandler.post(() -> updateCanvasBitmap(resource, new HashMap<>()));
                        // Returning true marks the bitmap as handled here, so the submit target is
                        // not given it. The failure path returns false and leaves Glide's own
                        // failure handling in place.
                        return true;
                    }
                }).submit();
    }

    /** The first image is set up on the canvas once its surface is ready; later ones replace it. */
    private void updateCanvasBitmap(Bitmap bitmap, HashMap<String, Float> clipMaps) {
        // Read before the bitmap field is overwritten, because the field's null state is what
        // marks the first image.
        boolean first = mCanvasBitmap == null;
        mCanvasBitmap = bitmap;
        mResultBitmap = bitmap;
        setLoadingState(false);
        // If the surface is not ready yet, onSurfaceTextureReady does the setup later from the
        // stored bitmap.
        if (mLNCanvasView == null || !mSurfaceReady) {
            return;
        }
        if (first) {
            setupCanvas();
        } else {
            // Later images keep the canvas and only swap its image, with the clip values. A plain
            // load passes an empty map.
            mLNCanvasView.updateEditImage(bitmap, clipMaps);
        }
    }

    private void setupCanvas() {
        AICanvasToolConfig config = new AICanvasToolConfig();
        // The tool name is always "expand" here; the actual mode is set through initWithMode,
        // before the bitmap is set up.
        config.setToolName("expand");
        mLNCanvasView.initWithMode(mCurrEditType);
        mLNCanvasView.setupCanvas(mCanvasBitmap, config);
    }

    /**
     * Maps a CMS tool id to an edit type. Both "aichange" and "part_redraw" give PartRedraw, and a
     * null item or an unknown id gives Expand.
     */
    private AIStudioEditType getAIStudioEditType(AEBottomItemData item) {
        if (item == null) {
            return AIStudioEditType.AIStudioTypeExpand;
        } else if ("super_resolution".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeSuperResolution;
        } else if ("aichange".equals(item.id) || "part_redraw".equals(item.id)) {
            return AIStudioEditType.AIStudioTypePartRedraw;
        } else if ("matting".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeMatting;
        } else if ("erase".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeEliminate;
        } else if ("resize".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeResize;
        }
        return AIStudioEditType.AIStudioTypeExpand;
    }

    public void setDefaultSelectBottomItem(AEBottomItemData data) {
        if (data == null) {
            List<AEBottomItemData> tools = ToolState.getInstance().getTools();
            int index = ToolState.getInstance().getSelectedIndex(mAIStudioMainConfig.getRouteData());
            // A null tool is looked up from ToolState for this route, with the same bounds check
            // as the constructor.
            data = index >= 0 && index < tools.size() ? tools.get(index) : null;
        }
        mCurrEditType = getAIStudioEditType(data);
        // switchMode returns at once on null, so with no tool at all the type becomes Expand but
        // the canvas mode stays as it was.
        switchMode(data, false);
    }

    /** Puts the canvas in the tool's mode; pending edit actions of the previous tool are dropped. */
    public void switchMode(AEBottomItemData item, boolean isSource) {
        if (item == null) {
            return;
        }
        mCurrEditType = getAIStudioEditType(item);
        // Pending actions of the old tool are dropped before the canvas enters the new mode.
        removeEditActions();
        if (mLNCanvasView != null) {
            mLNCanvasView.initWithMode(mCurrEditType);
        }
    }

    public void handleShowToast(CanvasRequestType type, String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        // Empty tips show nothing. The toast is posted to the main thread, so this can be called
        // from any thread.
        mMainHandler.post(() -> ToastManager.getInstance().showToast(tips, Toast.LENGTH_SHORT));
    }

    private void removeEditActions() {
        if (mCommitListener != null) {
            mCommitListener.removeEditActions();
        }
    }

    private void setLoadingState(boolean isLoading) {
        if (mButtonStateListener != null) {
            mButtonStateListener.onResult(isLoading);
        }
    }

    /** Saving ends the page's pending edit actions; the canvas's current image is the result. */
    public void handleSaveAction(String inputText, BrareLorMainViewController.OnDismissListener viewDismissActionListener) {
        // Kept for the page's report, read back through getPrompt.
        mPrompt = inputText;
        removeEditActions();
        // If the canvas has no edited image, the last loaded or cut bitmap stays the result.
        if (mLNCanvasView != null && mLNCanvasView.currentEditImage() != null) {
            mResultBitmap = mLNCanvasView.currentEditImage();
        }
        if (viewDismissActionListener != null) {
            viewDismissActionListener.onDismiss();
        }
    }

    public void historyDidUndo(EditHistory editHistory, @Nullable EditCommit editCommit) {
        mMainHandler.post(() -> {
            // An EditAction with a String argument is a canvas action JSON recorded by
            // onUserAction, and the canvas reverses it itself. Any other step reloads the image of
            // the history's now-current step.
            if (editCommit instanceof EditCommit.EditAction && ((EditCommit.EditAction) editCommit).getActionArgs() instanceof String) {
                if (mLNCanvasView != null) {
                    mLNCanvasView.undoUserAction((String) ((EditCommit.EditAction) editCommit).getActionArgs());
                }
            } else {
                showCommitImage(editHistory.getCurrent());
            }
        });
    }

    public void historyDidRedo(EditHistory editHistory, @Nullable EditCommit editCommit) {
        mMainHandler.post(() -> {
            // Same split as undo: action JSON is replayed on the canvas, and any other step shows
            // the current step's image.
            if (editCommit instanceof EditCommit.EditAction && ((EditCommit.EditAction) editCommit).getActionArgs() instanceof String) {
                if (mLNCanvasView != null) {
                    mLNCanvasView.redoUserAction((String) ((EditCommit.EditAction) editCommit).getActionArgs());
                }
            } else {
                showCommitImage(editHistory.getCurrent());
            }
        });
    }

    /**
     * Shows the image of the history step: a generation's result, a local (clip) step's image with its
     * clip geometry (the step holds the clip JSON, decoded off the main thread by DecodeClipRunnable),
     * else the route's image.
     */
    private void showCommitImage(EditCommit commit) {
        String url = mImageUrl;
        // Cleared first, so only a generation step with a result URL leaves a final URL to report.
        mFinalUrl = "";
        if (commit instanceof EditCommit.Generation) {
            String retImgUrl = ((EditCommit.Generation) commit).getProcessTask().getRetImgUrl();
            // A generation step with an empty result URL falls back to the route's image.
            if (!TextUtils.isEmpty(retImgUrl)) {
                url = retImgUrl;
                mFinalUrl = retImgUrl;
                mSaveGenList.add(mCurrEditType);
            }
        } else if (commit instanceof EditCommit.LocalCommit) {
            // The clip step is decoded on a background thread (pool 1). The runnable later hands
            // its bitmap back through forwardUpdateCanvasBitmap, so no loadImage call follows.
            ThreadManager.post(1, new DecodeClipRunnable(this, ((EditCommit.LocalCommit) commit).getImageKey()));
            return;
        }
        loadImage(url);
    }

    /** The cut (clipped) image becomes the result the page saves. */
    public void updateCutBitmap(@Nullable String base64OriginBitmap, @NonNull Bitmap cutBitmap, HashMap<String, Float> clipMaps) {
        // Only the cut bitmap is kept here; the base64 origin and the clip values are not stored.
        mResultBitmap = cutBitmap;
    }

    public void setOnButtonStateListener(BrareLorMainViewController.OnSecurityResultListener onButtonStateListener) {
        mButtonStateListener = onButtonStateListener;
    }

    public void setCanvasReadyActionListener(BrareLorMainViewController.OnRetryListener canvasReadyActionListener) {
        mCanvasReadyListener = canvasReadyActionListener;
    }

    public void setHistoryCommitActionListener(@NonNull OnHistoryCommitActionListener listener) {
        mCommitListener = listener;
    }

    /**
     * This page has no check service of its own: it answers as the later page does when the check
     * gets no reply (passed only when the CMS forces it, failed with -1 when the CMS says so).
     */
    public void requestSecurityCheck(int type, @NonNull AddMorePageData listener) {
        // Flag defaults are 0 for force and 1 for the error reply. When both flags read 0, the
        // listener is never called.
        if (CmsConfig.getInt("aistudio_securitycheck_force_call", 0) == 1) {
            notifySecurityResult(listener, true, 0);
        } else if (CmsConfig.getInt("aistudio_securitycheck_errcall1", 1) == 1) {
            notifySecurityResult(listener, false, -1);
        }
    }

    /**
     * The fields are set on the main thread before the listener runs, so the getters already hold
     * the outcome. For example, code -1 stores "code-1".
     */
    private void notifySecurityResult(AddMorePageData listener, boolean isResult, int code) {
        mMainHandler.post(() -> {
            mSuccess = isResult;
            if (!isResult) {
                mFailReason = "code" + code;
            }
            listener.onResult(isResult, code);
        });
    }

    public void setOnSecurityExitActionListener(SecurityDialogHost securityExitActionListener) {
        mSecurityExitActionListener = securityExitActionListener;
    }

    @NonNull
    public AIStudioEditType getCurrentType() {
        return mCurrEditType;
    }

    public boolean isMaskEnable() {
        if (mLNCanvasView != null) {
            // commitEnable can return null, which is treated as false.
            Boolean enable = mLNCanvasView.commitEnable();
            return enable != null && enable;
        }
        return false;
    }

    public Bitmap getResultBitmap() {
        // Falls back to the loaded bitmap; both are null before the first load completes.
        return mResultBitmap != null ? mResultBitmap : mCanvasBitmap;
    }

    public String getFinalUrl() {
        return mFinalUrl;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public long getRequestDurationTime() {
        return mDurationTime;
    }

    public String getPrompt() {
        return mPrompt;
    }

    public String getFailReason() {
        return mFailReason;
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    public HashSet<AIStudioEditType> getSaveGenList() {
        return mSaveGenList;
    }

    @Override
    public void onSurfaceTextureReady() {
        mSurfaceReady = true;
        // This handles the case where the bitmap arrived before the surface; otherwise
        // updateCanvasBitmap does the setup.
        if (mCanvasBitmap != null && mLNCanvasView != null) {
            setupCanvas();
        }
        if (mCanvasReadyListener != null) {
            // The ready listener is called on every surface-ready report, whether or not an image
            // is set up yet.
            mCanvasReadyListener.onRetry();
        }
    }

    @Override
    public void onCanvasViewDidUpdate(boolean dirty) {
        // Any canvas update ends the loading state.
        setLoadingState(false);
    }

    @Override
    public void onCanvasViewTouchBeg() {
    }

    @Override
    public void onCanvasViewClick() {
    }

    @Override
    public void onCanvasLongPress() {
    }

    @Override
    public void onCanvasLongPressUp() {
    }

    @Override
    public void onHumanMaskState(int state) {
    }

    /** A canvas user action (JSON) becomes an edit step of the page's history. */
    @Override
    public void onUserAction(@NonNull String json) {
        // Without a commit listener the action never enters the history, so undo and redo cannot
        // replay it.
        if (mCommitListener != null) {
            mCommitListener.addEditActionCommit(json);
        }
    }

    // Accessors for the clip-bitmap runnables of this package (DecodeClipRunnable and the rest).
    static Handler getMainHandler(CanvasController controller) {
        return controller.mMainHandler;
    }

    static Context getCanvasContext(CanvasController controller) {
        // Falls back to the application context when attachContainer has not run yet.
        return controller.mContext != null ? controller.mContext : AppContextHolder.getAppContext();
    }

    static byte[] getDecodeBytes(CanvasController controller) {
        return controller.decodeBytes;
    }

    static void setDecodeBytes(CanvasController controller, byte[] bytes) {
        // The field is volatile because the decode runnable writes it off the main thread.
        controller.decodeBytes = bytes;
    }

    static void forwardUpdateCanvasBitmap(CanvasController controller, Bitmap bitmap, HashMap<String, Float> clipMaps) {
        // Goes through the same first-or-replace path as a normal image load, including the
        // surface-ready check.
        controller.updateCanvasBitmap(bitmap, clipMaps);
    }

    /** This page sends no mask request of its own after a clip step, so there is nothing to retry. */
    static void forwardTryCurrentCanvasRequestMask(CanvasController controller) {
    }
}
