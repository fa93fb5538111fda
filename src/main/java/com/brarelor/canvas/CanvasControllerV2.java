/*
 * Drives an AI image-editing screen. It loads the starting image with Glide, runs a remote
 * security check on it, and builds a ViewPager2 whose pages are per-tool canvas views. It then
 * routes tool actions, algorithm requests, results and undo/redo events between those pages, an
 * LNCanvasContentView and a CanvasRequest. Glide and request callbacks post their view work to the
 * main-thread handler, while byte decoding and resize processing run on ThreadManager workers.
 * attachContainer has to have run by the time the image load completes, because setupCanvas uses
 * the loading controller and pager it creates. mResultBitmap, once set, replaces mCanvasBitmap as
 * the image every request sends, and edit commits are forwarded to an external
 * OnHistoryCommitActionListener.
 */
package com.brarelor.canvas;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brarelor.BrareLorMainViewController;
import com.brarelor.AIStudioMainConfig;
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener;
import com.brarelor.canvas.action.param.ActionKey;
import com.brarelor.canvas.action.param.ActionParams;
import com.brarelor.canvas.request.CanvasImageRequestListener;
import com.brarelor.canvas.request.CanvasRequest;
import com.brarelor.canvas.request.CanvasRequestListener;
import com.brarelor.canvas.request.CanvasRequestType;
import com.brarelor.canvas.request.CanvasRequestViewModel;
import com.brarelor.canvas.utils.AICanvasToolConfigHelper;
import com.brarelor.canvas.utils.CanvasImageUtils;
import com.brarelor.canvas.view.AICanvasLoadingView;
import com.brarelor.canvas.view.draw.AIDefinitionCanvas;
import com.brarelor.canvas.view.draw.AIEliminateCanvas;
import com.brarelor.canvas.view.draw.AIMattingCanvas;
import com.brarelor.canvas.view.draw.AIParentCanvas;
import com.brarelor.canvas.view.draw.AIRedrawCanvas;
import com.brarelor.canvas.view.draw.AISizeCanvas;
import com.brarelor.canvas.view.draw.IAICanvas;
import com.brarelor.canvas.view.draw.state.AICanvasState;
import com.brarelor.cms.AEBottomItemData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext;
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommitV3;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm;
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult;
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult;
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Resize;
import com.bririlin.sanxia.util.URLUtil;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.videotemplate.view.FakeProgressPrinterFix;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.ExLottieView;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import cms.CmsConfig;

import dimen.DimenUtil;

import function.ValueFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Deferred;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import securitydialog.SecurityDialogHost;
import security.SecurityResultListener;

import app.stat.EditorStatTracker;

import tool.RedrawToolRegistry;

import codec.FileNameEncoder;
import util.StringUtils2;

/**
 * Serves several roles through the implemented interfaces. It is the surface callback of the
 * canvas view, the host each page canvas receives as CanvasControllerV2.this, the listener for
 * CanvasRequest results, and a pass-through for history commits.
 */
public class CanvasControllerV2 implements AICanvasToolItemActionListener, SurfaceTextureCallback, IAICanvas, CanvasRequestListener, OnHistoryCommitActionListener {
    private Context mContext;
    private ViewPager2 mViewPager;
    private FrameLayout mMainContainer;
    private FrameLayout mMainCanvas;
    protected LNCanvasContentView mLNCanvasView;
    private AIStudioEditType mCurrEditType;
    private MyPagerAdapter mMyPagerAdapter;
    /**
     * Resolution sent by sendResolutionRequest; action ids 7, 8 and 9 switch it to HIGH, FULL_HIGH
     * and ULTRA_HIGH definition.
     */
    private Resize.Resolution mCurrResolution = Resize.Resolution.HIGH_DEFINITION;
    /**
     * Callbacks from Glide, worker threads and request listeners post through this handler so that
     * every view change happens on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AICanvasToolConfigHelper mAICanvasToolConfigHelper;
    /**
     * Set to the display width in attachContainer; mRunLayoutCanvas only builds the canvas when
     * both this and mCanvasHeight are above zero.
     */
    private int mCanvasWidth;
    /**
     * Pager height minus AIParentCanvas.getBottomHeight(), recomputed by initCanvasHeight whenever
     * the canvas or the entry animation is laid out.
     */
    private int mCanvasHeight;

    private EditHistory mEditHistory;
    private EditorContext mEditorContext;
    private LNCanvasViewModel mLNCanvasViewModel;
    private CanvasRequestViewModel mCanvasRequestVM;
    private ImageView mLoadingMaskView;
    private FrameLayout mAICanvasLoadingWrapper;
    private FrameLayout mAICanvasGenerationWrapper;
    private LNCanvasLoadingView mLoadingController;
    private FrameLayout mParent;
    private ExLottieView mStarView;
    private ExLottieView mWaitingLottieView;
    private View mOverlayView;
    private TextView mProgressView;
    private View mDefaultView;
    private AICanvasLoadingView mAICanvasLoadingView;
    private ExLottieView mEnterLoadingLottieView;
    private FrameLayout mEnterLoadingWrapper;
    private AICanvasLoadingView mEnterCanvasLoadingView;
    private SecurityResultListener mSecurityRequestResultListener;
    private SecurityDialogHost mSecurityExitActionListener;
    /**
     * Whole-number percentage shown in mProgressView, derived from the fake progress fraction in
     * initProcess.
     */
    private int mCurrentProgress = 0;
    private FakeProgressPrinterFix mProcessfix = null;
    private BrareLorMainViewController.OnRetryListener mCanvasReadyListener;
    private BrareLorMainViewController.OnSecurityResultListener mButtonStateListener;
    private OnHistoryCommitActionListener mCommitListener;

    /**
     * Volatile because the package's clip runnables write it through setDecodeBytes while
     * updateLocalCanvasImage reads it on a worker thread.
     */
    private volatile byte[] decodeBytes = null;
    /**
     * When non-null, getResult returns this instead of mCanvasBitmap, so later requests work on
     * the latest edited image.
     */
    private Bitmap mResultBitmap;
    /**
     * True when the current history commit is a HistoryLabel with a network URL; initLoad then
     * sends the cloud-drive cookie with the image request.
     */
    private boolean mFromHistory;
    private String mImageUrl;
    private AIStudioMainConfig mAIStudioMainConfig;
    private List<AEBottomItemData> mDataList;
    private CanvasRequest mCanvasRequest;
    private Bitmap mCanvasBitmap;
    CanvasImageRequestListener mCanvasImageRequestListener;

    /**
     * Base64 of the last resize bitmap; base64Md5 holds its MD5, and both go into the resize local
     * commit in saveAction.
     */
    private String base64Bitmap = "";
    private String base64Md5 = "";
    /**
     * Volatile because updateCutBitmap sets it on a ThreadManager worker and saveAction reads it
     * on the main thread.
     */
    private volatile String mCutBitmapBase64;
    private BrareLorMainViewController.OnDismissListener mSaveActionListener;
    /**
     * Edit types that reached saveAction; callers read it through getSaveGenList.
     */
    private HashSet<AIStudioEditType> mSaveGenList = new HashSet<>();
    /**
     * Clip and transform values from the last resize; saveAction reads the keys clip_x, clip_y,
     * clip_w, clip_h, transform_x, transform_y, transform_w and transform_h.
     */
    private HashMap<String, Float> mClipMaps = new HashMap<>();
    private String mUtdid = "";
    private String mSessionId = "";

    /**
     * Setup runs in this order: reset shared cache state, build the security-result listener,
     * choose the image URL, map the bottom items to edit types, create the request and tool-config
     * helpers, pick the default tool, and start loading the image.
     */
    public CanvasControllerV2(final AIStudioMainConfig aiStudioMainConfig, final EditHistory editHistory, final EditorContext editorContext) {
        mEditHistory = editHistory;
        mEditorContext = editorContext;
        mSessionId = EditorStatTracker.sessionId;
        // CanvasCacheManager is a shared singleton, so a new controller clears what an earlier
        // screen left behind. It then sets the error-request cap from CMS, which defaults to 10.
        CanvasCacheManager.INSTANCE.reset();
        CanvasCacheManager.INSTANCE.setMaxErrorRequestCount(CmsConfig.getInt("aistudio_edit_tryrequest_max", 10));
        mSaveGenList.clear();
        // mItemDataMap is declared near the end of the class, but its field initializer runs
        // before this constructor body, so it is already non-null here.
        mItemDataMap.clear();
        // Interprets the server's security-check reply and reports pass or fail once through
        // notifySecurityRequestResultListener. Transport failure (a null reply) and exceptions are
        // reported with type -1, and ordinary results with type 0.
        mCanvasImageRequestListener = new CanvasImageRequestListener() {
            @Override
            public void onResult(String avdid, @Nullable JSONObject resultJson) {
                try {
                    // With this CMS switch on and a listener waiting, the check counts as passed
                    // without the reply being read at all.
                    if (CmsConfig.getInt("enable_aistudio_edit_securitycheck", 0) == 1
                            && mSecurityRequestResultListener != null) {
                        notifySecurityRequestResultListener(true, 0);
                        return;
                    }
                    if (resultJson != null) {
                        JSONObject dataResultJsonObj = resultJson.optJSONObject("data");
                        int code = resultJson.optInt("code");
                        // Keeps the last reply code for getFailReason, e.g. a reply with code 0
                        // leaves "code0".
                        mFailReason = "code" + code;
                        // Code 1007 gets the image-too-large tip. Whether it counts as a pass or a
                        // fail is decided by the aistudio_securitycheck_big switch, which defaults
                        // to pass.
                        if (code == 1007) {
                            if (CmsConfig.getInt("aistudio_securitycheck_big", 1) == 1) {
                                notifySecurityRequestResultListener(true, 0);
                            } else {
                                notifySecurityRequestResultListener(false, 0);
                            }
                            showLoadingToast(CanvasRequestType.Null, "图片过大，请重试");
                            return;
                        }

                        // Any other non-zero code goes to showSecurityCheckDialog without
                        // notifying the listener.
                        if (code != 0) {
                            showSecurityCheckDialog();
                            return;
                        }

                        // If the reply has no "data" object, this call throws, and the outer catch
                        // applies the errcall2 rule.
                        String authstr = dataResultJsonObj.optString("auth");
                        if (TextUtils.isEmpty(authstr)) {
                            showSecurityCheckDialog();
                        } else {
                            // The decrypted auth holds fields joined by "&": the first must equal
                            // the avdid passed in, and the second is an expiry in epoch
                            // milliseconds.
                            String decodestr = EncryptHelper.decrypt(authstr);
                            String[] split = decodestr.split("&");
                            if (split.length > 1) {
                                String mAuthFromRequest = split[0];
                                long expireDo = 0;
                                try {
                                    // An unparsable expiry leaves expireDo at 0, and the check
                                    // below skips expiry when it is 0. For example, "abc&x" passes
                                    // as long as "abc" equals avdid.
                                    expireDo = Long.parseLong(split[1]);
                                } catch (Exception exception) {
                                }
                                // Fails when the id differs, or when a positive expiry is already
                                // in the past compared with System.currentTimeMillis().
                                if (!StringUtils2.isEqual(mAuthFromRequest, avdid) || (expireDo > 0 && expireDo < System.currentTimeMillis())) {
                                    showSecurityCheckDialog();
                                } else {
                                    // 安全检测通过
                                    notifySecurityRequestResultListener(true, 0);
                                }
                            } else {
                                showSecurityCheckDialog();
                            }
                        }
                    } else {
                        // A null reply passes only under the force-call switch. Otherwise the
                        // errcall1 switch, which defaults on, reports a failure with type -1.
                        if (CmsConfig.getInt("aistudio_securitycheck_force_call", 0) == 1) {
                            notifySecurityRequestResultListener(true, 0);
                        } else if (CmsConfig.getInt("aistudio_securitycheck_errcall1", 1) == 1) {
                            notifySecurityRequestResultListener(false, -1);
                        }
                    }
                } catch (Throwable e) {
                    // Any throwable, such as a missing data object or a decrypt failure, reports a
                    // failure when errcall2 is on (its default).
                    if (CmsConfig.getInt("aistudio_securitycheck_errcall2", 1) == 1) {
                        notifySecurityRequestResultListener(false, -1);
                    }
                }
            }
        };
        mAIStudioMainConfig = aiStudioMainConfig;
        // Starts from the route's URL. The condition below assigns the history label's URL
        // whenever the current commit is a HistoryLabel, even when that URL then fails the
        // network-URL test, in which case mFromHistory stays false.
        mImageUrl = aiStudioMainConfig.getRouteData().getImageUrl();
        mFromHistory = false;
        if (mEditHistory.getCurrentEditCommit2() instanceof EditCommitV3.HistoryLabel && URLUtil.isNetworkUrl((mImageUrl = ((EditCommitV3.HistoryLabel) mEditHistory.getCurrentEditCommit2()).getImageUrl()))) {
            mFromHistory = true;
        }
        // The bottom tool items become both the pager pages, one per item, and the source for
        // mItemDataMap.
        mDataList = RedrawToolRegistry.getInstance().getBottomItemList();
        initMap();
        mCanvasRequest = new CanvasRequest(null);
        mAICanvasToolConfigHelper = new AICanvasToolConfigHelper();
        // The tool-config helper is filled from the type-to-item map, so initMap must run before
        // this line.
        mAICanvasToolConfigHelper.initToolConfig(mItemDataMap);
        // The route's default item decides the first edit type. That type also decides whether the
        // entry animation runs, via isHideEnterAnimation.
        mCurrEditType = getAIStudioEditType(RedrawToolRegistry.getInstance().getDefaultItem(aiStudioMainConfig.getRouteData()));
        mUtdid = StatUtils.getUtdid(false);
        // Starts the image download immediately; its completion triggers canvas setup and the
        // first security check.
        initLoad();
    }

    /**
     * Fetches mImageUrl as a bitmap with full disk caching. Cloud-drive or history images go
     * through a GlideUrl carrying a Cookie header. On success it posts to the main thread to store
     * the bitmap, lay out the canvas and send security check type 2. A failed load returns false,
     * so Glide handles it as usual and no canvas is set up.
     */
    public void initLoad() {
        LazyHeaders.Builder builder = null;
        if (mAIStudioMainConfig.getRouteData().isCloudDrive() || mFromHistory) {
            builder = new LazyHeaders.Builder();
            builder.addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0));
        }
        final LazyHeaders.Builder finalBuilder = builder;
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(AppContextHolder.getAppContext())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        bitmapRequestBuilder.load(finalBuilder == null ? mImageUrl : new GlideUrl(mImageUrl, finalBuilder.build()))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCanvasBitmap = resource;
                                setupCanvas();
                                sendSecurityCheck(2, resource);
                            }
                        });
                        // Returning true marks the resource as handled, so the submitted request's
                        // own target is not used further.
                        return true;
                    }
                }).submit();
    }

    /**
     * Builds the on-screen structure inside the given container: a full-size main container
     * holding a non-swipeable ViewPager2 of tool canvases. The canvas surface is added later by
     * mRunLayoutCanvas. It also records the context, screen width and the loading controller used
     * by setupCanvas.
     */
    public void attachContainer(FrameLayout frameLayout) {
        mParent = frameLayout;
        mContext = frameLayout.getContext();
        mLoadingController = new LNCanvasLoadingView(mContext);
        mCanvasWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The main container is reused if it already exists, but it is added to the new parent
        // again below.
        if (mMainContainer == null) {
            mMainContainer = new FrameLayout(frameLayout.getContext());
        }

        // -1 is MATCH_PARENT for both width and height.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(-1, -1);
        fl.gravity = Gravity.CENTER_HORIZONTAL;
        frameLayout.addView(mMainContainer, fl);
        mViewPager = new ViewPager2(frameLayout.getContext());
        // With one offscreen page, the neighbouring canvas page stays built. Turning off user
        // input means pages only change through switchMode.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setUserInputEnabled(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mMainContainer.addView(mViewPager, layoutParams);
        mMainContainer.setBackgroundColor(ResourceUtil.getColor("Icon_White"));
        mMyPagerAdapter = new MyPagerAdapter(mDataList);
        mViewPager.setAdapter(mMyPagerAdapter);
        // The Boolean tag gates onPageSelected. It stays false until switchMode sets it, so the
        // selection fired when the adapter is first attached does not run switchItem.
        mViewPager.setTag(false);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mViewPager.getTag() instanceof Boolean && (Boolean) mViewPager.getTag()) {
                    switchItem(position);
                }
            }
        });
        // 延迟加载
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (isHideEnterAnimation()) {
                    return;
                }
                startEnterAnimation();
            }
        });
    }

    /**
     * View-based alpha fade used by the entry overlay: 500 ms in and 300 ms out. The listener may
     * be null.
     */
    void startAlphaAnimation(float startAlpha, float endAlpha, View view, long duration, Animation.AnimationListener animationListener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(animationListener);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Returns the index of the first item whose id equals itemId. An empty list gives -1, and when
     * nothing matches, the counter ends at the last index.
     */
    private int findPosition(String itemId) {
        int position = -1;
        for (AEBottomItemData item : mDataList) {
            position++;
            if (StringUtils2.isEqual(item.id, itemId)) {
                break;
            }
        }
        return position;
    }

    /**
     * Builds mItemDataMap from the bottom items, one entry per edit type. Both "aichange" and
     * "part_redraw" map to PartRedraw, and unknown ids map to Expand, so a later item with the
     * same type replaces an earlier one.
     */
    private void initMap() {
        if (mDataList == null || mDataList.isEmpty()) {
            return;
        }

        for (AEBottomItemData item : mDataList) {
            if (item != null) {
                AIStudioEditType type = getAIStudioEditType(item);
                mItemDataMap.put(type, item);
            }
        }
    }

    /**
     * A null item or any id not listed falls back to Expand.
     */
    private AIStudioEditType getAIStudioEditType(AEBottomItemData item) {
        if (item == null) {
            return AIStudioEditType.AIStudioTypeExpand;
        } else if ("expand".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeExpand;
        } else if ("super_resolution".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeSuperResolution;
        } else if ("aichange".equals(item.id)) {
            return AIStudioEditType.AIStudioTypePartRedraw;
        } else if ("matting".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeMatting;
        } else if ("erase".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeEliminate;
        } else if ("resize".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeResize;
        } else if ("part_redraw".equals(item.id)) {
            return AIStudioEditType.AIStudioTypePartRedraw;
        }
        return AIStudioEditType.AIStudioTypeExpand;
    }

    /**
     * Gives the adapter's view-type int for an item. Any id not listed here, including "matting",
     * falls through to the matting value.
     */
    private int getCanvasType(AEBottomItemData item) {
        if ("super_resolution".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeSuperResolution.getValue();
        } else if ("expand".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeExpand.getValue();
        } else if ("erase".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeEliminate.getValue();
        } else if ("resize".equals(item.id)) {
            return AIStudioEditType.AIStudioTypeResize.getValue();
        } else if ("part_redraw".equals(item.id)) {
            return AIStudioEditType.AIStudioTypePartRedraw.getValue();
        }
        return AIStudioEditType.AIStudioTypeMatting.getValue();
    }

    /**
     * Makes the page at position the active tool. It clears pending edit actions and
     * re-initialises the canvas view in the new mode. It posts the page update so the pager has
     * bound the page's view holder before handlePostUpdateCanvas looks it up.
     */
    private void switchItem(int position) {
        if (position < mDataList.size()) {
            mCurrEditType = getAIStudioEditType(mDataList.get(position));
            removeEditActions();
            if (mLNCanvasView != null) {
                mLNCanvasView.initWithMode(mCurrEditType);
            }
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    handlePostUpdateCanvas();
                }
            });
        }
    }

    /**
     * A null item falls back to the route's default item, the same rule the constructor uses.
     */
    public void setDefaultSelectBottomItem(AEBottomItemData data) {
        if (data == null) {
            data = RedrawToolRegistry.getInstance().getDefaultItem(mAIStudioMainConfig.getRouteData());
        }
        mCurrEditType = getAIStudioEditType(data);
        switchMode(data, false);
    }

    /**
     * Switches tools from outside. It drops any loading toast without animation and opens the page
     * gate. On another page it relies on onPageSelected to call switchItem; on the same page no
     * page event fires, so it calls switchItem directly. Statistics are recorded only when
     * isSource is true.
     */
    public void switchMode(AEBottomItemData item, boolean isSource) {
        if (item != null) {
            detailHideLoading(false);
            int position = findPosition(item.id);
            if (position >= 0) {
                mViewPager.setTag(true);
                if (position != mViewPager.getCurrentItem()) {
                    mViewPager.setCurrentItem(position, false);
                } else {
                    switchItem(position);
                }
                if (position < mDataList.size()) {
                    if (isSource) {
                        EditorStatTracker.statSwitchTool(getAIStudioEditType(mDataList.get(position)));
                    }
                }
            }
        }
    }

    /**
     * Asks the loading controller to show, and once it reports loading, schedules the canvas
     * layout. It posts through the pager when one exists, or else retries after 5 ms on the main
     * handler.
     */
    private void setupCanvas() {
        mLoadingController.show(new ValueFunction<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isLoading) {
                if (isLoading) {
                    if (mViewPager != null) {
                        mViewPager.post(mRunLayoutCanvas);
                    } else {
                        mMainHandler.postDelayed(mRunLayoutCanvas, 5);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Creates the canvas surface, its view model and the request view model exactly once, since
     * mMainCanvas guards repeat runs. It needs a measured pager: while the pager height is 0 it
     * loops back through setupCanvas until layout has happened. For example, a 1600 px pager with
     * a bottom height of 400 gives a 1200 px tall canvas.
     */
    public Runnable mRunLayoutCanvas = new Runnable() {
        @Override
        public void run() {
            if (mViewPager.getHeight() > 0) {
                initCanvasHeight();
                if (mCanvasHeight > 0 && mCanvasWidth > 0) {
                    if (mMainCanvas == null) {
                        mMainCanvas = new FrameLayout(mContext);
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(mCanvasWidth, mCanvasHeight);
                        layoutParams2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        mMainCanvas.setBackgroundColor(ResourceUtil.getColor("ai_editor_white"));
                        mMainContainer.addView(mMainCanvas, layoutParams2);
                        mLNCanvasView = new LNCanvasContentView(mContext, mMainCanvas, mEditorContext);
                        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(mCanvasWidth, mCanvasHeight);
                        fl.gravity = Gravity.TOP;
                        mLNCanvasView.setLayoutParams(fl);
                        // Setting the surface callback here leads to onSurfaceTextureReady, which
                        // loads mCanvasBitmap into the view.
                        mLNCanvasView.setSurfaceTextureCallback(CanvasControllerV2.this);
                        mMainCanvas.addView(mLNCanvasView);

                        mLNCanvasViewModel = new LNCanvasViewModel(mContext, mEditorContext, mLNCanvasView, null);
                        mCanvasRequestVM = new CanvasRequestViewModel(mContext, mEditorContext, mLNCanvasViewModel);
                    }
                }
            } else {
                setupCanvas();
            }
        }
    };

    private void initCanvasHeight() {
        // The bottom tool area is subtracted so the canvas sits above it; a bottom height of at
        // least the pager height gives 0 or less, which stops canvas creation.
        mCanvasHeight = mViewPager.getHeight() - AIParentCanvas.getBottomHeight();
    }

    /**
     * ViewPager2 keeps its pages in an internal RecyclerView as child 0. The holder lookup returns
     * null while the current page has not been bound yet.
     */
    private View getCurrentItemView() {
        int currentItem = mViewPager.getCurrentItem();
        RecyclerView recyclerView = (RecyclerView) mViewPager.getChildAt(0);
        RecyclerView.ViewHolder viewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(currentItem);
        if (viewHolderForAdapterPosition != null) {
            return viewHolderForAdapterPosition.itemView;
        }
        return null;
    }

    /**
     * Every holder the adapter creates wraps an AIParentCanvas, so the cast holds for pager pages.
     * Null means the page is not ready.
     */
    @Nullable
    private AIParentCanvas getParentCanvas() {
        if (getCurrentItemView() == null) {
            return null;
        }
        AIParentCanvas currentItemView = (AIParentCanvas) getCurrentItemView();
        if (currentItemView != null) {
            return currentItemView;
        }
        return null;
    }

    @Override
    public void handleShowLoadding(CanvasRequestType type, String tips) {
        showLoading(type, tips, false);
    }

    @Override
    public void handleShowToast(CanvasRequestType type, String tips) {
        showLoadingToast(type, tips);
    }

    @Override
    public void handleHideLoadding() {
        // Hides loading after the same 2-second delay that toasts use.
        delayHideLoading();
    }

    @Override
    public void handleGenerationLoadding() {
        hideCanvasGenerationView();
    }

    @Override
    public void removeEditActionHistory() {
        removeEditActions();
    }

    /**
     * Returns null when the current page is not ready or not an AIParentCanvas.
     */
    public AICanvasState getAICanvasState() {
        if (getCurrentItemView() instanceof AIParentCanvas) {
            AIParentCanvas aiParentCanvas = getParentCanvas();
            if (aiParentCanvas != null) {
                return aiParentCanvas.getCurrentCanvasState();
            }
        }
        return null;
    }

    @Override
    public LNCanvasContentView getCanvas() {
        return mLNCanvasView;
    }

    public AlgorithmEditResult getAlgorithmEditResult() {
        AIParentCanvas aiParentCanvas = getParentCanvas();
        if (aiParentCanvas != null) {
            return aiParentCanvas.getAlgorithmEditResult();
        }
        return null;
    }

    public Resize.Resolution getCurrentResolution() {
        return mCurrResolution;
    }

    /**
     * Dispatches tool actions from the bottom panel by numeric id and always returns false. Pen
     * and eraser ids scale a 0 to 1 slider into the tool config. Resolution ids also set
     * mCurrResolution. Id 15 writes the requested config back into the same params as Arg2. Water
     * and human toggles record a CanvasHistory with 1 for selected and 2 for cleared, so 0 means
     * the commit did not touch that flag.
     */
    @Override
    public boolean OnItemAction(int actionId, ActionParams actionParams) {
        switch (actionId) {
            case 3:
                updateToolConfig(getToolConfig("wand"));
                break;
            case 4: {
                AICanvasToolConfig config = getToolConfig("pen");
                // Arg1 must be a Float and the pen config must exist here; there is no null check
                // in cases 4 and 5, unlike case 6.
                config.setToolConfig(String.valueOf(computeProgress((Float) actionParams.get(ActionKey.Arg1))));
                updateToolConfig(config);
                break;
            }
            case 5: {
                AICanvasToolConfig config = getToolConfig("eraser");
                config.setToolConfig(String.valueOf(computeProgress((Float) actionParams.get(ActionKey.Arg1))));
                updateToolConfig(config);
                break;
            }
            case 6: {
                float progress = (Float) actionParams.get(ActionKey.Arg1);
                // Arg2 picks the tool: true means pen, false means eraser.
                AICanvasToolConfig config = getToolConfig((Boolean) actionParams.get(ActionKey.Arg2) ? "pen" : "eraser");
                if (config != null) {
                    config.setToolConfig(String.valueOf(computeProgress(progress)));
                    updateToolConfig(config);
                }
                break;
            }
            case 7: {
                mCurrResolution = Resize.Resolution.HIGH_DEFINITION;
                AICanvasToolConfig config = getToolConfig("2x");
                if (config != null && mLNCanvasView != null) {
                    mLNCanvasView.canvasToolConfigDidUpdate(config);
                }
                break;
            }
            case 8: {
                mCurrResolution = Resize.Resolution.FULL_HIGH_DEFINITION;
                AICanvasToolConfig config = getToolConfig("3x");
                if (config != null && mLNCanvasView != null) {
                    mLNCanvasView.canvasToolConfigDidUpdate(config);
                }
                break;
            }
            case 9: {
                mCurrResolution = Resize.Resolution.ULTRA_HIGH_DEFINITION;
                AICanvasToolConfig config = getToolConfig("4x");
                if (config != null && mLNCanvasView != null) {
                    mLNCanvasView.canvasToolConfigDidUpdate(config);
                }
                break;
            }
            case 10:
                if (actionParams != null) {
                    // Case 10 reuses the caller's config object; when it has a tool id, that id
                    // also becomes its config value before it is pushed to the canvas view.
                    AICanvasToolConfig config = (AICanvasToolConfig) actionParams.get(ActionKey.Arg1);
                    String toolId = config.getToolId();
                    if (!TextUtils.isEmpty(toolId)) {
                        config.setToolConfig(toolId);
                    }
                    if (mLNCanvasView != null) {
                        mLNCanvasView.canvasToolConfigDidUpdate(config);
                    }
                }
                break;
            case 11:
                if (actionParams != null) {
                    // Case 11 copies the chosen option's tool id into the shared "resize" config,
                    // so the canvas always receives the resize config rather than the option
                    // object.
                    String toolId = ((AICanvasToolConfig) actionParams.get(ActionKey.Arg1)).getToolId();
                    AICanvasToolConfig config = getToolConfig("resize");
                    if (config != null) {
                        config.setToolConfig(toolId);
                        if (mLNCanvasView != null) {
                            mLNCanvasView.canvasToolConfigDidUpdate(config);
                        }
                    }
                }
                break;
            case 15: {
                String toolTag = (String) actionParams.get(ActionKey.Arg1);
                // Arg2 works as an output slot; the caller reads the config from the same
                // ActionParams after this returns.
                actionParams.put(ActionKey.Arg2, mAICanvasToolConfigHelper.getConfig(toolTag));
                break;
            }
            case 16: {
                boolean select = (Boolean) actionParams.get(ActionKey.Arg1);
                waterConfigUpdate(select);
                CanvasHistory canvasEditCommit = new CanvasHistory();
                // Stores 1 or 2 instead of a boolean so undo and redo can tell a water toggle from
                // a human toggle; see updateWaterAndHuman.
                canvasEditCommit.selectWater = select ? 1 : 2;
                addEditActionCommit(canvasEditCommit);
                break;
            }
            case 17: {
                boolean select = (Boolean) actionParams.get(ActionKey.Arg1);
                hunmanConfigUpdate(select);
                CanvasHistory canvasEditCommit = new CanvasHistory();
                canvasEditCommit.selectHuman = select ? 1 : 2;
                addEditActionCommit(canvasEditCommit);
                break;
            }
            default:
                break;
        }
        return false;
    }

    // 将 0~1 的进度映射到 1~10
    private float computeProgress(float progress) {
        // For example, a slider value of 0.5 becomes 0.5 × 9 + 1 = 5.5, and 0 becomes 1.
        return progress * 9.0f + 1.0f;
    }

    /**
     * Edit-history calls in this block are forwarded to mCommitListener and silently dropped while
     * it is unset.
     */
    @Override
    public void removeEditActions() {
        if (mCommitListener != null) {
            mCommitListener.removeEditActions();
        }
    }

    @Override
    public void addEditActionCommit(@Nullable Object canvasHistory) {
        if (mCommitListener != null) {
            mCommitListener.addEditActionCommit(canvasHistory);
        }
    }

    /**
     * URLs of the last generated result. mOriginUrl keeps the first origin seen, and mFinalUrl the
     * latest result; both feed statistics.
     */
    private String mFinalUrl = "";
    private String mOriginUrl = "";
    private long mDurationTime;
    /**
     * Set by sendRequest; request durations in updateImageUrl and onStateResult are measured from
     * it.
     */
    private long mStartRequestTime;
    @Override
    @NonNull
    public Deferred<ImageProcessTask> addGenerateCommit(@NonNull Algorithm<? extends AlgorithmEditResult> algorithm, @Nullable Algorithm.InputImage inputImage) {
        // Without a listener this returns null despite the @NonNull declaration, so
        // setHistoryCommitActionListener has to be called before generation commits are made.
        if (mCommitListener != null) {
            return mCommitListener.addGenerateCommit(algorithm, inputImage);
        }
        return null;
    }

    @Override
    public void addLocalCommit(@NonNull String data) {
        if (mCommitListener != null) {
            mCommitListener.addLocalCommit(data);
        }
    }

    /**
     * The listener is one-shot: notifySecurityRequestResultListener clears it after the first
     * result. The check is sent for getResult(), so it covers the edited image when there is one.
     */
    public void requestSecurityCheck(int type, @NotNull SecurityResultListener listener) {
        this.mSecurityRequestResultListener = listener;
        sendSecurityCheck(type, getResult());
    }

    public void setHistoryCommitActionListener(@NotNull OnHistoryCommitActionListener listener) {
        mCommitListener = listener;
    }

    public void updateEditHistory(@NotNull EditHistory history) {
        if (history.getCurrentEditCommit2() instanceof EditCommitV3.HistoryLabel) {
            updateGenerationCommit(history);
        }
    }

    /**
     * Saving goes through the current page as action 14, carrying the dismiss listener in Arg1 and
     * the avdId in Obj. The pooled params are recycled right after the synchronous handleAction
     * call. Any throwable is swallowed, so a failed save only leaves mSaveActionListener set.
     */
    public void handleSaveAction(String avdId, BrareLorMainViewController.OnDismissListener viewDismissActionListener) {
        try {
            mSaveActionListener = viewDismissActionListener;
            removeEditActions();
            AIParentCanvas aiParentCanvas = getParentCanvas();
            if (aiParentCanvas != null) {
                ActionParams actionParams = ActionParams.obtain();
                actionParams.put(ActionKey.Arg1, viewDismissActionListener);
                actionParams.put(ActionKey.Obj, avdId);
                aiParentCanvas.handleAction(14, actionParams);
                actionParams.recycle(); // 释放
                // Statistics are recorded only when a page canvas existed to handle the save.
                EditorStatTracker.statSaveClick(aiParentCanvas.selectionFrom(), getCurrentType());
            }
        } catch (Throwable e) {
        }
    }

    public void onDestroy() {
        // Closes the request client; the controller does not reopen it, so no requests should be
        // sent after this.
        if (mCanvasRequest != null) {
            mCanvasRequest.close();
        }
    }

    public long getRequestDurationTime() {
        return mDurationTime;
    }

    public String getFinalUrl() {
        return mFinalUrl;
    }

    public String getOriginUrl() {
        return mOriginUrl;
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

    private boolean mSuccess;
    private String mPrompt = "";
    private String mFailReason = "";

    public HashSet<AIStudioEditType> getSaveGenList() {
        return mSaveGenList;
    }

    @Override
    public long getStartRequest() {
        return mStartRequestTime;
    }

    @Override
    public void onStateResult(boolean isSuccess, @NonNull String tips, long reportDuration) {
        AIParentCanvas aiParentCanvas = getParentCanvas();
        // Duration is measured here from mStartRequestTime, separately from the reportDuration the
        // caller passes in.
        long duration = System.currentTimeMillis() - mStartRequestTime;
        if (aiParentCanvas != null) {
            EditorStatTracker.statRequestResult(isSuccess, aiParentCanvas.selectionFrom(), mCurrEditType, tips, duration, mFinalUrl, mOriginUrl, reportDuration, mPrompt);
        }
    }

    /**
     * Returns the cached watermark mask bytes only when the eliminate page is showing with the
     * watermark selected. Otherwise it returns an empty array, never null, so requestErase always
     * gets an array.
     */
    public byte[] getWaterMaskBase64() {
        if (CanvasCacheManager.INSTANCE.getWaterMask() != null) {
            if (getParentCanvas() instanceof AIEliminateCanvas) {
                AIEliminateCanvas aiEliminateCanvas = (AIEliminateCanvas) getParentCanvas();
                if (aiEliminateCanvas != null && aiEliminateCanvas.isSelectWater()) {
                    return CanvasCacheManager.INSTANCE.getWaterMask();
                }
            }
            return new byte[0];
        } else {
            return new byte[0];
        }
    }

    /**
     * The latest edited image wins over the originally loaded one. It is null until the Glide load
     * completes.
     */
    public Bitmap getResult() {
        if (mResultBitmap != null) {
            return mResultBitmap;
        }
        return mCanvasBitmap;
    }

    /**
     * With the aistudio_update_ret_res switch on (its default), this is the same as getResult.
     * Otherwise it asks the page for its own result and falls back to the original bitmap.
     */
    public Bitmap getResultBitmap() {
        if (CmsConfig.getInt("aistudio_update_ret_res", 1) == 1 && getResult() != null) {
            return getResult();
        }
        AIParentCanvas aiParentCanvas = getParentCanvas();
        if (aiParentCanvas == null) {
            return getResult();
        }
        Bitmap resultBitmap = aiParentCanvas.getResultBitmap();
        return resultBitmap == null ? mCanvasBitmap : resultBitmap;
    }

    @Override
    public void updateImageUrl(@Nullable String originUrl, @Nullable String finalUrl) {
        // Only the first non-empty origin URL sticks, because mOriginUrl starts as "" and is not
        // reset here. The final URL is overwritten on every call.
        if (TextUtils.isEmpty(mOriginUrl)) {
            mOriginUrl = originUrl;
        }
        mFinalUrl = finalUrl;
        mDurationTime = System.currentTimeMillis() - mStartRequestTime;
    }

    @Override
    public String getCurrentRedoResultUrl() {
        // A redo URL exists only when the current commit is an image label and the history can
        // still redo; otherwise the empty string is returned.
        if (mEditHistory.getCurrentEditCommit2() instanceof EditCommitV3.HistoryLabel && mEditHistory.canRedo()) {
            return ((EditCommitV3.HistoryLabel) mEditHistory.getCurrentEditCommit2()).getImageUrl();
        }
        return "";
    }

    @Override
    public String getCurrentRedoCommitId() {
        return mRedoCommitId;
    }

    private void updateGenerationCommit(EditHistory history) {

    }

    public void historyDidAddCommit(@NonNull EditHistory editHistory) {
    }

    public void historyDidRemoveCommit(@NonNull EditHistory editHistory, @NonNull EditCommitV3 editCommit) {

    }

    /**
     * Commit id of the last undone image commit, recorded in historyDidUndo and exposed through
     * getCurrentRedoCommitId.
     */
    private String mRedoCommitId = "";

    /**
     * Applies an undo on the main thread, using the commit that was undone. Undoing a generated
     * image records its id for redo and closes any visible generation overlay. Undoing a canvas
     * edit replays its canvas data, or reverses a water or human toggle. When the commit left
     * current is an image label, the shared cache is reset and the local image is reloaded.
     */
    public void historyDidUndo(EditHistory editHistory, EditCommitV3 mEditCommit) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                showCanvasTool(true);
                if (mEditCommit instanceof EditCommitV3.HistoryLabel) {
                    if (mEditCommit != null) {
                        mRedoCommitId = mEditCommit.getCommitId();
                    }
                    if (mAICanvasGenerationWrapper != null && mAICanvasGenerationWrapper.getVisibility() == View.VISIBLE && mAICanvasGenerationWrapper.getParent() != null) {
                        hideCanvasGenerationView();
                    }
                }
                if (mEditCommit instanceof EditCommitV3.CanvasHistoryLabel) {
                    CanvasHistory canvasEditCommit = (CanvasHistory) ((EditCommitV3.CanvasHistoryLabel) mEditCommit).getHistory();
                    // Stroke edits carry canvasData; toggle commits carry selectHuman or
                    // selectWater instead, so only one of these branches applies per commit.
                    if (mLNCanvasView != null && !TextUtils.isEmpty(canvasEditCommit.canvasData)) {
                        mLNCanvasView.undoUserAction(canvasEditCommit.canvasData);
                    } else if (canvasEditCommit.selectHuman > 0 || canvasEditCommit.selectWater > 0) {
                        updateWaterAndHuman(true, canvasEditCommit);
                    }
                } else if (editHistory.getCurrentEditCommit2() instanceof EditCommitV3.HistoryLabel) {
                    EditCommitV3.HistoryLabel imageEditCommit = (EditCommitV3.HistoryLabel) editHistory.getCurrentEditCommit2();
                    if (!TextUtils.isEmpty(imageEditCommit.getImageUrl())) {
                        CanvasCacheManager.INSTANCE.reset();
                        updateLocalCanvasImage(imageEditCommit.getImageUrl());
                    }
                } else if (editHistory.getCurrentEditCommit2() instanceof EditCommitV3.HistoryLabel) {
                    updateGenerationCommit(editHistory);
                }
            }
        });

    }

    /**
     * Takes a snapshot of decodeBytes on a worker, then decodes and applies it on the main thread
     * with an empty clip map. Nothing happens while decodeBytes is null. The bitmap comes from
     * those cached bytes; the url argument is not read.
     */
    void updateLocalCanvasImage(String url) {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                // The local copy keeps one array for both the null check and the decode, even if
                // the field is replaced meanwhile.
                final byte[] bytes = decodeBytes;
                if (bytes != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            updateCanvasBitmap(bitmap, new HashMap<>());
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike undo, redo inspects the history's current commit, which is the commit just
     * re-applied. Canvas edits are replayed forward, and image labels reset the cache and reload
     * the local image.
     */
    public void historyDidRedo(@NonNull EditHistory editHistory, EditCommitV3 mEditCommit) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                showCanvasTool(true);
                if (editHistory.getCurrentEditCommit2() instanceof EditCommitV3.CanvasHistoryLabel) {
                    CanvasHistory canvasEditCommit = (CanvasHistory) ((EditCommitV3.CanvasHistoryLabel) editHistory.getCurrentEditCommit2()).getHistory();
                    if (mLNCanvasView != null && !TextUtils.isEmpty(canvasEditCommit.canvasData)) {
                        mLNCanvasView.redoUserAction(canvasEditCommit.canvasData);
                    } else if (canvasEditCommit.selectHuman > 0 || canvasEditCommit.selectWater > 0) {
                        updateWaterAndHuman(false, canvasEditCommit);
                    }
                } else if (editHistory.getCurrentEditCommit2() instanceof EditCommitV3.HistoryLabel) {
                    EditCommitV3.HistoryLabel imageEditCommit = (EditCommitV3.HistoryLabel) editHistory.getCurrentEditCommit2();
                    if (!TextUtils.isEmpty(imageEditCommit.getImageUrl())) {
                        CanvasCacheManager.INSTANCE.reset();
                        updateLocalCanvasImage(imageEditCommit.getImageUrl());
                    }
                } else if (editHistory.getCurrentEditCommit2() instanceof EditCommitV3.HistoryLabel) {

                }
            }
        });
    }

    /**
     * Re-applies a toggle commit on the eliminate page, inverting it for undo. For example, a
     * commit with selectHuman 1 (portrait selected) yields false on undo and true on redo. The
     * human flag is checked first, so a commit with both set only affects the portrait. Outside
     * eliminate mode nothing changes.
     */
    private void updateWaterAndHuman(boolean isUndo, CanvasHistory canvasEditCommit) {
        boolean isCurrentSelectHuman = canvasEditCommit.selectHuman == 1;
        boolean isCurrentSelectWater = canvasEditCommit.selectWater == 1;
        if (mCurrEditType == AIStudioEditType.AIStudioTypeEliminate && getCurrentItemView() instanceof AIEliminateCanvas) {
            AIEliminateCanvas aiEliminateCanvas = (AIEliminateCanvas) getCurrentItemView();
            if (canvasEditCommit.selectHuman > 0) {
                if (isUndo) {
                    isCurrentSelectHuman = !isCurrentSelectHuman;
                }
                aiEliminateCanvas.updatePortraitSelect(isCurrentSelectHuman);
                hunmanConfigUpdate(isCurrentSelectHuman);
            } else if (canvasEditCommit.selectWater > 0) {
                if (isUndo) {
                    isCurrentSelectWater = !isCurrentSelectWater;
                }
                aiEliminateCanvas.updateWaterSelect(isCurrentSelectWater);
                waterConfigUpdate(isCurrentSelectWater);
            }
        }
    }

    /**
     * Called once the canvas surface exists, which only happens after mRunLayoutCanvas created
     * mLNCanvasView. The view is seeded with the loaded bitmap in the current mode, using the
     * "expand" tool config. The ready listener is notified. For tools that show the entry
     * animation, buttons are disabled and contour segmentation starts; its onResult re-enables
     * them and stops the animation.
     */
    @Override
    public void onSurfaceTextureReady() {
        if (mCanvasBitmap != null) {
            AICanvasToolConfig aiCanvasToolConfig = mAICanvasToolConfigHelper.getConfig("expand");
            mLNCanvasView.initWithMode(mCurrEditType);
            mLNCanvasView.setupCanvas(mCanvasBitmap, aiCanvasToolConfig);
        }
        if (mCanvasReadyListener != null) {
            mCanvasReadyListener.onRetry();
        }
        if (!isHideEnterAnimation()) {
            setLoadingState(true);
            mCanvasRequest.requestContourSegmentation(mCanvasBitmap, mCurrEditType, this);
        }
    }

    @Override
    public void onUserAction(String actionResult) {
        // Each canvas gesture becomes one history commit holding the view's serialized action,
        // which undo and redo later feed back to the view.
        CanvasHistory canvasEditCommit = new CanvasHistory();
        canvasEditCommit.canvasData = actionResult;
        addEditActionCommit(canvasEditCommit);
    }

    @Override
    public void onCanvasViewClick() {
        // A tap on the canvas lets the current page decide whether to send its request.
        AIParentCanvas aiParentCanvas = getParentCanvas();
        if (aiParentCanvas != null) {
            aiParentCanvas.tryRequest();
        }
    }

    @Override
    public void onCanvasViewTouchBeg() {

    }

    @Override
    public void onCanvasLongPress() {

    }

    @Override
    public void onCanvasLongPressUp() {

    }

    @Override
    public boolean onResult(String verifyId, long requestTime, ImageProcessTask task, AlgorithmResult result, @NonNull AIStudioEditType type, @NonNull CanvasRequestType requestType) {
        // Results arrive off the main thread, so view updates are posted. An edit result's image
        // data is applied as the canvas edge mask. Returning true tells the caller the result was
        // consumed.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setLoadingState(false);
                if (result instanceof AlgorithmEditResult) {
                    mLNCanvasView.updateEdgeMask(((AlgorithmEditResult) result).getResultImageData());
                }
                stopEnterAnimation();
            }
        });
        return true;
    }

    /**
     * Picks one tip for a failed request. The check order is: a non-compliant result (code 1018 or
     * a non-passed task status), then code 1007, then watermark, portrait-segmentation and generic
     * cases. Generation types also close their overlay first. For example, a RedrawRequest with a
     * non-empty prompt that gets code 1018 shows the prompt tip, not the image tip.
     */
    @Override
    public void onErrorResult(ImageProcessTask task, @NonNull AlgorithmResult result, @NonNull AIStudioEditType type, @NonNull CanvasRequestType requestType) {
        if (!isMatchToastRequestType(requestType)) {
            hideCanvasGenerationView();
        }
        // && binds tighter than ||, so this reads (result non-null and code 1018) or (task
        // non-null with the non-passed status).
        if (result != null && result.getCode() == 1018 || ((task != null) && task.getTaskStatus() == ImageProcessTask.Companion.getTASK_STATUS_NONPASSED())) {
            if (requestType == CanvasRequestType.RedrawRequest && !TextUtils.isEmpty(mPrompt)) {
                showLoadingToast(requestType, "提示词不合规，请修改后重试");
            } else {
                showLoadingToast(requestType, "图片内容不合规，无法编辑");
            }
        } else {
            if (result != null && result.getCode() == 1007) {
                showLoadingToast(requestType, "图片过大，请重试");
            } else {
                if (requestType == CanvasRequestType.WaterMaskRequest) {
                    showLoadingToast(requestType, "没有识别到水印");
                } else if ((requestType == CanvasRequestType.FirstSegmentRequest || requestType == CanvasRequestType.SegmentRequest)
                        && type == AIStudioEditType.AIStudioTypeEliminate) {
                    showLoadingToast(requestType, "没有识别到人像");
                } else {
                    if (isMatchToastRequestType(requestType)) {
                        showLoadingToast(requestType, "没有识别成功");
                    } else {
                        showLoadingToast(requestType, "生成失败请重试");
                    }
                }
            }
        }
    }

    /**
     * These request types report through a small tip toast. Every other type, such as expand,
     * matting, eliminate, redraw or resolution, uses the full generation overlay with progress.
     */
    private static boolean isMatchToastRequestType(CanvasRequestType requestType) {
        return requestType == CanvasRequestType.Null ||
                requestType == CanvasRequestType.SegmentRequest ||
                requestType == CanvasRequestType.MainDetectRequest ||
                requestType == CanvasRequestType.WaterMaskRequest ||
                requestType == CanvasRequestType.FirstSegmentRequest ||
                requestType == CanvasRequestType.ContourSegmentationRequest ||
                requestType == CanvasRequestType.ResizeRequest;
    }

    public void onFinalResult(@NonNull AlgorithmResult result, AIStudioEditType type) {

    }

    @Override
    public void onCanvasViewDidUpdate(boolean isAuto) {
        // A finished canvas update re-enables the buttons that sendRequest disabled.
        setLoadingState(false);
    }

    /**
     * Syncs the eliminate page with a portrait-mask status: 1 selects the portrait, and any other
     * value clears it. Both the wand config's "human" extra and the page's checkbox are updated.
     * Pages other than eliminate ignore it.
     */
    @Override
    public void onHumanMaskState(int status) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getParentCanvas() instanceof AIEliminateCanvas) {
                    AIEliminateCanvas aiEliminateCanvas = (AIEliminateCanvas) getParentCanvas();
                    if (status == 1) {
                        updateToolExtraConfig(true, "human");
                        if (aiEliminateCanvas != null) {
                            aiEliminateCanvas.updatePortraitSelect(true);
                        }
                    } else {
                        updateToolExtraConfig(false, "human");
                        if (aiEliminateCanvas != null) {
                            aiEliminateCanvas.updatePortraitSelect(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * With bitmap data present, shows the success tip and forwards actionId to the page with Arg1
     * set to true. Without data, only the fallback tip is shown.
     */
    @Override
    public void onDetailResult(@NonNull CanvasRequestType requestType, @Nullable byte[] bitmap, @Nullable String currTips, @Nullable String nonBitmapTips, int actionId) {
        if (bitmap != null) {
            showLoadingToast(requestType, currTips);

            ActionParams actionParams = ActionParams.obtain();
            actionParams.put(ActionKey.Arg1, true);// 选择 detail
            notifyCanvasEvent(actionId, actionParams);
            actionParams.recycle(); // 释放
        } else {
            showLoadingToast(requestType, nonBitmapTips);
        }
    }

    @Override
    public void onRequestFinal() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setLoadingState(false);
            }
        });
    }

    private void notifyCanvasEvent(int actionId, ActionParams actionParams) {
        if (getCurrentItemView() instanceof AIParentCanvas) {
            AIParentCanvas aiParentCanvas = getParentCanvas();
            if (aiParentCanvas != null) {
                // A null argument is replaced with a new, non-pooled ActionParams, which is why
                // callers passing null have nothing to recycle.
                aiParentCanvas.handleAction(actionId, actionParams == null ? new ActionParams() : actionParams);
            }
        }
    }

    private void showCanvasTool(boolean show) {
        AIParentCanvas aiParentCanvas = getParentCanvas();
        if (aiParentCanvas != null) {
            aiParentCanvas.handleShowTool(show);
        }
    }


    public void asyncGenerateCanvasRequestItem(GenearteRequestItemListener genearteRequestItemListener) {
        // Needs the canvas view to exist; the calls in sendRequest check mLNCanvasView first.
        mLNCanvasView.AsyncGenerateCanvasRequestItem(genearteRequestItemListener);
    }

    /**
     * Starts a request. It stamps the start time for the duration statistics, stores the prompt,
     * disables the buttons and shows the loading overlay or tip that fits the type. Mask-based
     * tools first build the user mask asynchronously and then send it with getResult(); when the
     * canvas view does not exist yet, nothing is sent. Analysis requests re-enable the buttons
     * straight away, and resize is processed locally without a network call.
     */
    @Override
    public void sendRequest(CanvasRequestType requestType, AIStudioEditType editType, String tips, String prompt, Algorithm.Context context, CanvasRequestListener canvasRequestListener) {
        mStartRequestTime = System.currentTimeMillis();
        if (!isMatchToastRequestType(requestType) && CmsConfig.getInt("aistudio_edit_match_gentype", 1) == 1) {
            mPrompt = prompt;
        } else {
            mPrompt = prompt;
        }
        setLoadingState(true);
        showLoading(requestType, tips, false);
        switch (requestType) {
            case ExpandRequest:
                sendExpandRequest(canvasRequestListener);
                break;
            case ResizeRequest:
                generateResizeRequest();
                break;
            case MattingRequest:
                if (mLNCanvasView != null) {
                    asyncGenerateCanvasRequestItem(new GenearteRequestItemListener() {
                        @Override
                        public void onRequestItem(@NonNull AIStudioRequestItem aiStudioRequestItem) {
                            // Runs once the canvas view has produced the request item, so
                            // getResult() is read at that moment, not when sendRequest was called.
                            mCanvasRequest.requestMatting(getResult(), aiStudioRequestItem.getUserMaskBase64(), canvasRequestListener);
                        }
                    });
                }
                break;
            case EliminateRequest:
                if (mLNCanvasView != null) {
                    asyncGenerateCanvasRequestItem(new GenearteRequestItemListener() {
                        @Override
                        public void onRequestItem(@NonNull AIStudioRequestItem aiStudioRequestItem) {
                            // Erase sends the watermark mask too: the cached mask only if the
                            // eliminate page has water selected, else an empty array.
                            mCanvasRequest.requestErase(getResult(), getWaterMaskBase64(), aiStudioRequestItem.getUserMaskBase64(), canvasRequestListener);
                        }
                    });
                }
                break;
            case RedrawRequest:
                if (mLNCanvasView != null) {
                    asyncGenerateCanvasRequestItem(new GenearteRequestItemListener() {
                        @Override
                        public void onRequestItem(@NonNull AIStudioRequestItem aiStudioRequestItem) {
                            mCanvasRequest.requestRedraw(getResult(), aiStudioRequestItem.getUserMaskBase64(), prompt, canvasRequestListener);
                        }
                    });
                }
                break;
            case ResolutionRequest:
                sendResolutionRequest(canvasRequestListener);
                break;
            case WaterMaskRequest:
                setLoadingState(false);
                mCanvasRequest.requestWaterMask(getResult(), editType, context, canvasRequestListener, "");
                break;
            case SegmentRequest:
            case FirstSegmentRequest:
                setLoadingState(false);
                mCanvasRequest.requestPanoramaSegmentation(getResult(), canvasRequestListener, editType, context, requestType);
                break;
            case MainDetectRequest:
                setLoadingState(false);
                mCanvasRequest.requestMainDetect(getResult(), editType, context, canvasRequestListener);
                break;
            case FetchTag:
                setLoadingState(false);
                mCanvasRequest.requestFetchTag(getResult(), canvasRequestListener, editType, context, requestType);
                break;
        }
    }

    private void sendExpandRequest(CanvasRequestListener canvasRequestListener) {
        if (getResult() != null) {
            asyncGenerateCanvasRequestItem(new GenearteRequestItemListener() {
                @Override
                public void onRequestItem(@NonNull AIStudioRequestItem aiStudioRequestItem) {
                }
            });
        }
    }

    private void sendResolutionRequest(CanvasRequestListener canvasRequestListener) {
        // Without a loaded image the request is skipped; the loading state set by sendRequest is
        // not undone here.
        if (getResult() != null) {
            mCanvasRequest.requestResolution(getResult(), mCurrResolution, canvasRequestListener);
        }
    }

    /**
     * Polls every 10 ms until the current page's view holder exists, then updates that page. Any
     * throwable is swallowed, so a failure ends the polling without notice.
     */
    private void handlePostUpdateCanvas() {
        try {
            if (getParentCanvas() == null) {
                postUpdateCanvasDelay();
            } else {
                postUpdateCanvas();
            }
        } catch (Throwable e) {
        }
    }

    private void postUpdateCanvasDelay() {
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                handlePostUpdateCanvas();
            }
        }, 10);
    }

    /**
     * Configures the newly shown page; this is only reached after getParentCanvas returned
     * non-null. Eliminate, matting and redraw get action 3 with their default selection. Super
     * resolution gets action 18 with its level flag, and expand and resize get action 12. Every
     * page refreshes its mask.
     */
    private void postUpdateCanvas() {
        updateCanvas();
        mMainContainer.requestLayout();
        // 消除的特殊处理
        AIParentCanvas aiParentCanvas = getParentCanvas();
        if (isDefaultSelectMagic()) {
            // Eliminate starts with the portrait cleared, and with the watermark selected only
            // when a watermark mask is already cached.
            if (getCurrentItemView() instanceof AIEliminateCanvas) {
                AIEliminateCanvas aiEliminateCanvas = (AIEliminateCanvas) aiParentCanvas;
                // 没有选中消除人像
                aiEliminateCanvas.updatePortraitSelect(false);
                hunmanConfigUpdate(false);
                // selectWatermark
                if (CanvasCacheManager.INSTANCE.getWaterMask() != null) {
                    aiEliminateCanvas.updateWaterSelect(true);
                    waterConfigUpdate(true);
                }
            }
            aiParentCanvas.resetRequestFailState();
            ActionParams actionParams = ActionParams.obtain();
            if (isEliminateMagic()) {
                // Eliminate passes whether the shared cache holds no eliminate data; the other
                // tools always pass true.
                actionParams.put(ActionKey.Obj, CanvasCacheManager.INSTANCE.eliminateEmpty());
            } else {
                actionParams.put(ActionKey.Obj, true);
            }
            aiParentCanvas.handleAction(3, actionParams);
            actionParams.recycle(); // 释放
        } else if (mCurrEditType == AIStudioEditType.AIStudioTypeSuperResolution) {
            if (aiParentCanvas instanceof AIDefinitionCanvas) {
                ActionParams actionParams = ActionParams.obtain();
                actionParams.put(ActionKey.Arg1, ((AIDefinitionCanvas) aiParentCanvas).isSelectLevel());
                aiParentCanvas.handleAction(18, actionParams);
                actionParams.recycle(); // 释放
            }
        }
        // The second lookup covers the case where the first one, made before the updates above,
        // was still null.
        if (aiParentCanvas != null) {
            aiParentCanvas.updateMask();
        } else {
            aiParentCanvas = getParentCanvas();
            if (aiParentCanvas != null) {
                aiParentCanvas.updateMask();
            }
        }
        if (mCurrEditType == AIStudioEditType.AIStudioTypeExpand
                || mCurrEditType == AIStudioEditType.AIStudioTypeResize) {
            notifyCanvasEvent(12, null);
        }
    }

    private boolean isEliminateMagic() {
        return mCurrEditType == AIStudioEditType.AIStudioTypeEliminate;
    }

    private boolean isDefaultSelectMagic() {
        return mCurrEditType == AIStudioEditType.AIStudioTypeEliminate
                || mCurrEditType == AIStudioEditType.AIStudioTypeMatting
                || mCurrEditType == AIStudioEditType.AIStudioTypePartRedraw;
    }

    private void updateCanvas() {
        showCanvasTool(true);
    }

    /**
     * Tips stay up for 2000 ms. The wait runs on a ThreadManager worker, and hideLoading moves the
     * removal back to the main thread.
     */
    private void delayHideLoading() {
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 2000);
    }

    public void hideLoading() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                detailHideLoading(true);
            }
        });
    }

    /**
     * The animated path removes the tip view only after the hide animation ends or is cancelled;
     * switchMode passes false to remove it at once.
     */
    private void detailHideLoading(boolean animationHide) {
        if (mAICanvasLoadingView != null) {
            if (animationHide) {
                mAICanvasLoadingView.hide(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        removeCanvasLoadingView();
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                        removeCanvasLoadingView();
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {

                    }
                });
            } else {
                removeCanvasLoadingView();
            }
        }
    }

    private void hunmanConfigUpdate(boolean update) {
        updateToolConfig(updateToolExtraConfig(update, "human"));
    }

    private void waterConfigUpdate(boolean update) {
        updateToolConfig(updateToolExtraConfig(update, "water"));
    }

    /**
     * Adds or removes type in the wand config's comma-separated extra list and returns the updated
     * config. For example, "water" with (true, "human") becomes "water,human", and "water,human"
     * with (false, "water") becomes "human". Adding never duplicates an entry, removal drops the
     * first match, and an empty extra starts as an empty list.
     */
    @NonNull
    private AICanvasToolConfig updateToolExtraConfig(boolean update, String type) {
        AICanvasToolConfig config = getToolConfig("wand");
        String toolExtra = config.getToolExtra();
        List<String> extraList = new ArrayList<>();
        if (!toolExtra.isEmpty()) {
            extraList = new ArrayList<>(Arrays.asList(toolExtra.split(",")));
        }
        if (update) {
            if (!extraList.contains(type)) {
                extraList.add(type);
            }
        } else {
            extraList.remove(type);
        }
        StringBuilder modifiedToolExtra = new StringBuilder();
        Iterator<String> iterator = extraList.iterator();
        if (iterator.hasNext()) {
            modifiedToolExtra.append(iterator.next());
            while (iterator.hasNext()) {
                modifiedToolExtra.append(",").append(iterator.next());
            }
        }
        config.setToolExtra(modifiedToolExtra.toString());
        return config;
    }

    private void showLoadingToast(CanvasRequestType requestType, String tips) {
        // A toast-style loading plus the standard delayed hide, so every tip clears itself after
        // about two seconds.
        showLoading(requestType, tips, true);
        delayHideLoading();
    }

    public void showLoading(CanvasRequestType requestType, String tips, boolean isToast) {
        // Posted because request callbacks call this from other threads.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                extractedShowLoading(requestType, tips, isToast);
            }
        });
    }

    private void extractedShowLoading(CanvasRequestType requestType, String tips, boolean isToast) {
        if (mParent != null) {
            // Generation types without the toast flag get the full overlay. Everything else shows
            // a tip, and an empty tip shows nothing. Before attachContainer sets mParent, nothing
            // is shown.
            if (!isToast && !isMatchToastRequestType(requestType)) {
                showGenerateLoading();
            } else {
                if (TextUtils.isEmpty(tips)) {
                    return;
                }
                showToasterLoading(tips);
            }
        }
    }

    /**
     * Replaces any existing generation overlay with a fresh full-size layer on mParent. It is
     * focusable and clickable so touches are consumed there instead of reaching the canvas below.
     * mParent must be set.
     */
    private void attachAICanvasGenerationWrapper() {
        if (mAICanvasGenerationWrapper != null && mParent != null) {
            if (mAICanvasGenerationWrapper != null) {
                mAICanvasGenerationWrapper.clearAnimation();
            }
            removeCanvasGenerationView();
        }

        mAICanvasGenerationWrapper = new FrameLayout(mParent.getContext());
        mAICanvasGenerationWrapper.setFocusable(true);
        mAICanvasGenerationWrapper.setClickable(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        mAICanvasGenerationWrapper.setLayoutParams(layoutParams);
        mParent.addView(mAICanvasGenerationWrapper);
    }

    /**
     * Replaces any existing tip layer with a fresh full-size wrapper; the tip view itself is added
     * by showToasterLoading.
     */
    private void attachAICanvasLoadingWrapper() {
        if (mAICanvasLoadingWrapper != null && mParent != null) {
            if (mAICanvasLoadingView != null) {
                mAICanvasLoadingView.clearAnimation();
            }
            removeCanvasLoadingView();
        }

        mAICanvasLoadingWrapper = new FrameLayout(mParent.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        mAICanvasLoadingWrapper.setLayoutParams(layoutParams);
        mParent.addView(mAICanvasLoadingWrapper);
    }

    private AICanvasToolConfig getToolConfig(String waterExtraTag) {
        return mAICanvasToolConfigHelper.getConfig(waterExtraTag);
    }

    /**
     * Records the outcome in mSuccess and delivers it to the waiting listener only once. The
     * listener is cleared afterwards, so a later result for the same check is not delivered. Type
     * 0 is used for decided results and -1 for error paths.
     */
    private void notifySecurityRequestResultListener(boolean isResult, int type) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mSuccess = isResult;
                if (mSecurityRequestResultListener != null) {
                    mSecurityRequestResultListener.onSecurityResult(isResult, type);
                    mSecurityRequestResultListener = null;
                }
            }
        });
    }

    private void startProgress() {
        initProcess();
    }

    private void initProcess() {
        // Converts the fake progress fraction into a whole percentage by truncation. For example,
        // 0.427 becomes 42 and shows "42%". mProgressView must already exist, which
        // showGenerateLoading ensures by creating it before startProgress.
        mProcessfix = new FakeProgressPrinterFix(new ValueFunction<Double, Unit>() {
            @Override
            public Unit invoke(Double p) {
                mCurrentProgress = (int) (p * 100);
                mProgressView.setText(mCurrentProgress + "%");
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        }, 3000L, 1000L, 1000L, 1000L);
        mProcessfix.start();
    }

    /**
     * Shows 100% and finishes the fake progress before removing the overlay. The overlay is
     * removed even when no progress was started.
     */
    private void hideCanvasGenerationView() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProcessfix != null) {
                    mProgressView.setText("100%");
                    mProcessfix.finish(0L);
                }
                removeCanvasGenerationView();
            }
        });
    }

    private void detailBitmapEvent(@NonNull Bitmap bitmap) {
        // On a worker, re-enables the buttons and then triggers saveAction; both of those post
        // their own view work to the main thread.
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                onRequestFinal();
                saveAction();
            }
        });
    }

    /**
     * Completes a save on the main thread. It dismisses the caller's view, records the current
     * edit type, and for resize stores a local commit as JSON with the base64 image, its MD5 and
     * the eight clip and transform values. If any of those keys is missing, unboxing throws inside
     * the try, and the commit is skipped without notice.
     */
    @Override
    public void saveAction() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSaveActionListener != null) {
                    mSaveActionListener.onDismiss();
                }
                mSaveGenList.add(mCurrEditType);
                if (mCurrEditType == AIStudioEditType.AIStudioTypeResize) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("base64Img", mCutBitmapBase64);
                        jsonObject.put("base64Md5", base64Md5);
                        jsonObject.put("clip_x", mClipMaps.get("clip_x").floatValue());
                        jsonObject.put("clip_y", mClipMaps.get("clip_y").floatValue());
                        jsonObject.put("clip_w", mClipMaps.get("clip_w").floatValue());
                        jsonObject.put("clip_h", mClipMaps.get("clip_h").floatValue());

                        jsonObject.put("transform_x", mClipMaps.get("transform_x").floatValue());
                        jsonObject.put("transform_y", mClipMaps.get("transform_y").floatValue());
                        jsonObject.put("transform_w", mClipMaps.get("transform_w").floatValue());
                        jsonObject.put("transform_h", mClipMaps.get("transform_h").floatValue());
                        addLocalCommit(jsonObject.toString());
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Local resize flow: the canvas view produces the cut bitmap and its clip values. The base64
     * and its MD5 are computed on the callback thread. A worker then stores them through
     * updateCutBitmap, which also resets the cache and sets mResultBitmap, and finally runs
     * detailBitmapEvent to finish and save.
     */
    private void generateResizeRequest() {
        if (mLNCanvasView != null) {
            mLNCanvasView.generateResizeRequest(new GenerateResizeListener() {
                @Override
                public void onUpdateBitmap(@NonNull Bitmap bitmap, @NonNull HashMap<String, Float> clipMaps) {
                    base64Bitmap = CanvasImageUtils.bitmapToBase64(bitmap);
                    String base64Data = FileNameEncoder.md5(base64Bitmap);
                    base64Md5 = base64Data;
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            updateCutBitmap(base64Bitmap, bitmap, clipMaps);
                            detailBitmapEvent(bitmap);
                        }
                    });
                }
            });
        }
    }

    void removeCanvasGenerationView() {
        // Removes and forgets the overlay only while it is attached to a parent; a detached
        // wrapper keeps its reference.
        if (mAICanvasGenerationWrapper != null && mAICanvasGenerationWrapper.getParent() != null && mParent != null) {
            mParent.removeView(mAICanvasGenerationWrapper);
            mAICanvasGenerationWrapper = null;
        }
    }

    void removeCanvasLoadingView() {
        // Clearing mAICanvasLoadingView together with its wrapper lets showToasterLoading show the
        // next tip.
        if (mAICanvasLoadingWrapper != null && mAICanvasLoadingWrapper.getParent() != null && mParent != null) {
            mParent.removeView(mAICanvasLoadingWrapper);
            mAICanvasLoadingWrapper = null;
            mAICanvasLoadingView = null;
        }
    }

    /**
     * Stacks the generation overlay: a translucent white layer, a mask image that fades in after
     * 500 ms, a looping waiting animation, a 128 dp star animation and a large white percentage
     * label, then starts the fake progress. If the waiting animation's composition is null, a
     * half-transparent dark layer takes its place. Each layer is mCanvasHeight tall, so the canvas
     * height must already be known.
     */
    private void showGenerateLoading() {
        attachAICanvasGenerationWrapper();
        mOverlayView = new View(mContext);
        mOverlayView.setBackgroundColor(Color.argb(75, 255, 255, 255));
        mAICanvasGenerationWrapper.addView(mOverlayView, -1, mCanvasHeight);
        mLoadingMaskView = new ImageView(mContext);
        mLoadingMaskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mAICanvasGenerationWrapper.addView(mLoadingMaskView, -1, mCanvasHeight);
        mLoadingMaskView.setAlpha(0f);
        mLoadingMaskView.animate().alpha(1f).setStartDelay(500).setDuration(100).start();
        mLoadingMaskView.setImageDrawable(ResourceUtil.getDrawable(LNCanvasViewCmsModel.INSTANCE.getImageRes()));
        mWaitingLottieView = new ExLottieView(mContext);
        mWaitingLottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mWaitingLottieView.setAlpha(0.85f);
        mAICanvasGenerationWrapper.addView(mWaitingLottieView, -1, mCanvasHeight);
        String jsonFileName = LNCanvasViewCmsModel.INSTANCE.getLottieRes();
        mWaitingLottieView.loadAnimation(jsonFileName, coposition -> {
            if (coposition != null) {
                mWaitingLottieView.setVisibility(View.VISIBLE);
                mWaitingLottieView.setLoop(true);
                mWaitingLottieView.requestPlay();
            } else {
                mDefaultView = new View(mContext);
                mDefaultView.setBackgroundColor(Color.argb(128, 0, 0, 0));
                mAICanvasGenerationWrapper.addView(mDefaultView, -1, mCanvasHeight);
            }
        });

        mStarView = new ExLottieView(mContext, true, "lottie/ai_studio/waiting/star/");
        FrameLayout.LayoutParams starLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(128.0f), DimenUtil.dpToPx(128.0f));
        starLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // For example, a canvas height of 1200 gives a top margin of (1200 − 128) / 3 = 357.
        starLayoutParams.topMargin = (mCanvasHeight - 128) / 3;
        mAICanvasGenerationWrapper.addView(mStarView, starLayoutParams);

        mProgressView = new TextView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(33.0f));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = mCanvasHeight / 2;
        mProgressView.setTextSize(24);
        mProgressView.setTextColor(Color.WHITE); // 设置字体颜色为白色
        mAICanvasGenerationWrapper.addView(mProgressView, layoutParams);
        startProgress();
    }

    private void showToasterLoading(String tips) {
        // While a visible tip is already on screen, the new one is dropped instead of replacing
        // it.
        if (mAICanvasLoadingWrapper != null && mAICanvasLoadingWrapper.getParent() != null && mAICanvasLoadingWrapper.getVisibility() == View.VISIBLE &&
                mAICanvasLoadingView != null && mAICanvasLoadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        attachAICanvasLoadingWrapper();
        mAICanvasLoadingView = new AICanvasLoadingView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimenUtil.dpToPx(13);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mAICanvasLoadingView.setLayoutParams(layoutParams);
        mAICanvasLoadingView.setBackgroundDrawable(ResourceUtil.getRoundCornerDrawable(DimenUtil.dpToPx(18), DimenUtil.dpToPx(18), DimenUtil.dpToPx(18), DimenUtil.dpToPx(18), ResourceUtil.getColor("Black_Constant")));
        mAICanvasLoadingView.setVisibility(View.VISIBLE);
        mAICanvasLoadingWrapper.addView(mAICanvasLoadingView);
        mAICanvasLoadingView.bind(tips);
    }

    /**
     * Covers the screen while the first contour segmentation runs. It adds a dimmed square of side
     * max(canvas width, canvas height), for example 1200 for a 1080 × 1200 canvas, with a looping
     * animation and an analysing tip, then fades the square in over 500 ms. stopEnterAnimation
     * undoes all of it.
     */
    public void startEnterAnimation() {
        initCanvasHeight();
        mEnterLoadingWrapper = new FrameLayout(mContext);
        mEnterLoadingWrapper.setBackgroundColor(ResourceUtil.getColorWithAlpha("Black_Constant", 0.5f));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Math.max(mCanvasWidth, mCanvasHeight),
                Math.max(mCanvasWidth, mCanvasHeight));
        layoutParams.gravity = Gravity.TOP;
        mParent.addView(mEnterLoadingWrapper, layoutParams);
        mEnterLoadingLottieView = new ExLottieView(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mEnterLoadingWrapper.addView(mEnterLoadingLottieView, lp);
        String jsonFileName = LNCanvasViewCmsModel.INSTANCE.getEnterLottieRes();

        // The animation only shows once its composition has loaded; otherwise the dimmed square
        // and the tip remain on their own.
        mEnterLoadingLottieView.loadAnimation(jsonFileName, coposition -> {
            // 动图 loading 显示成功才显示
            if (coposition != null) {
                mEnterLoadingLottieView.setVisibility(View.VISIBLE);
                mEnterLoadingLottieView.setLoop(true);
                mEnterLoadingLottieView.requestPlay();
            }
        });
        mEnterCanvasLoadingView = new AICanvasLoadingView(mContext);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = DimenUtil.dpToPx(13);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        mEnterCanvasLoadingView.setLayoutParams(layoutParams2);
        mEnterCanvasLoadingView.setBackgroundDrawable(ResourceUtil.getRoundCornerDrawable(DimenUtil.dpToPx(18), DimenUtil.dpToPx(18), DimenUtil.dpToPx(18), DimenUtil.dpToPx(18), ResourceUtil.getColor("Black_Constant")));
        mEnterCanvasLoadingView.setVisibility(View.VISIBLE);
        mParent.addView(mEnterCanvasLoadingView);
        mEnterCanvasLoadingView.bind("智能分析中");
        startAlphaAnimation(0, 1, mEnterLoadingWrapper, 500, null);
    }

    private void hideEnterLoading() {
        // The tip is removed only after its hide animation ends or is cancelled, through
        // removeEnterLoading.
        if (mEnterCanvasLoadingView != null && mEnterCanvasLoadingView.getParent() != null) {
            mEnterCanvasLoadingView.hide(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    removeEnterLoading();
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    removeEnterLoading();
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
        }
    }

    private void removeEnterLoading() {
        if (mEnterCanvasLoadingView != null) {
            mParent.removeView(mEnterCanvasLoadingView);
            mEnterCanvasLoadingView = null;
        }
    }

    /**
     * Fades the entry square out over 300 ms before removing it and hides the tip separately. When
     * no square exists, it does nothing, so calling it twice is harmless.
     */
    public void stopEnterAnimation() {
        if (mEnterLoadingWrapper != null) {
            startAlphaAnimation(1, 0, mEnterLoadingWrapper, 300, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    removeEnterLoadingWrapper();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            hideEnterLoading();
        }
    }

    private void removeEnterLoadingWrapper() {
        if (mEnterLoadingWrapper != null) {
            mParent.removeView(mEnterLoadingWrapper);
            mEnterLoadingWrapper = null;
        }
    }

    public boolean isHideEnterAnimation() {
        // These three tools skip both the entry overlay and the contour segmentation that goes
        // with it.
        return mCurrEditType == AIStudioEditType.AIStudioTypeExpand ||
                mCurrEditType == AIStudioEditType.AIStudioTypeResize ||
                mCurrEditType == AIStudioEditType.AIStudioTypeSuperResolution;
    }

    @Override
    @NonNull
    public AIStudioEditType getCurrentType() {
        return mCurrEditType;
    }

    public boolean isMaskEnable() {
        // Without a canvas view, nothing can be committed.
        if (mLNCanvasView != null) {
            return mLNCanvasView.commitEnable();
        }
        return false;
    }


    /**
     * One page per bottom item. The view type comes from getCanvasType, so each page gets the
     * canvas class for its tool. Every page is an AIParentCanvas that receives this controller as
     * its host and the item's data on bind.
     */
    public class MyPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<AEBottomItemData> mAdapterDataList;

        public class ViewHolder extends RecyclerView.ViewHolder {
            AIParentCanvas mItemView;
            int mType;

            ViewHolder(AIParentCanvas itemView, int type) {
                super(itemView);
                mItemView = itemView;
                mType = type;
            }

            void bind(AEBottomItemData data) {
                mItemView.bind(data, mAIStudioMainConfig);
            }
        }

        public MyPagerAdapter(List<AEBottomItemData> adapterDataList) {
            mAdapterDataList = adapterDataList;
        }

        @Override
        public int getItemViewType(int position) {
            // Relies on getCanvasType, so items that fall through there are built as matting
            // pages.
            return getCanvasType(mAdapterDataList.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Canvas width and height are read when the holder is created, so a page built before
            // the height is known receives that earlier value.
            AIParentCanvas view = null;
            if (viewType == AIStudioEditType.AIStudioTypeResize.getValue()
                    || viewType == AIStudioEditType.AIStudioTypeExpand.getValue()) {
                boolean isResize = viewType == AIStudioEditType.AIStudioTypeResize.getValue();
                // Resize and expand share AISizeCanvas; the flag and the matching map item tell
                // them apart.
                view = new AISizeCanvas(parent.getContext(), isResize, CanvasControllerV2.this, mCanvasWidth, mCanvasHeight, getResizeMapItem(isResize));
            } else if (viewType == AIStudioEditType.AIStudioTypeSuperResolution.getValue()) {
                view = new AIDefinitionCanvas(getMapItem(AIStudioEditType.AIStudioTypeSuperResolution), parent.getContext(),
                        CanvasControllerV2.this, mCanvasWidth, mCanvasHeight);
            } else if (viewType == AIStudioEditType.AIStudioTypeEliminate.getValue()) {
                view = new AIEliminateCanvas(getMapItem(AIStudioEditType.AIStudioTypeEliminate), parent.getContext(),
                        CanvasControllerV2.this, mCanvasWidth, mCanvasHeight);
            } else if (viewType == AIStudioEditType.AIStudioTypePartRedraw.getValue()) {
                view = new AIRedrawCanvas(getMapItem(AIStudioEditType.AIStudioTypePartRedraw), parent.getContext(),
                        CanvasControllerV2.this, mCanvasWidth, mCanvasHeight);
            } else {
                view = new AIMattingCanvas(getMapItem(AIStudioEditType.AIStudioTypeMatting), parent.getContext(),
                        CanvasControllerV2.this, mCanvasWidth, mCanvasHeight);
            }
            // Converts the view-type int back into an edit type using the same values
            // getCanvasType produced.
            view.setType(AIStudioEditType.Companion.fromValue(viewType));
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setCanvas(CanvasControllerV2.this);
            return new MyPagerAdapter.ViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AEBottomItemData data = mAdapterDataList.get(position);
            // Every holder this adapter creates is its own ViewHolder, so binding always reaches
            // the page's bind.
            if (holder instanceof MyPagerAdapter.ViewHolder) {
                ((MyPagerAdapter.ViewHolder) holder).bind(data);
            }
        }

        @Override
        public int getItemCount() {
            return mAdapterDataList.size();
        }

        private AEBottomItemData getResizeMapItem(boolean isResize) {
            if (isResize) {
                return getMapItem(AIStudioEditType.AIStudioTypeResize);
            }
            return getMapItem(AIStudioEditType.AIStudioTypeExpand);
        }

        /**
         * Returns null when no bottom item maps to the type; the page constructors receive that
         * null.
         */
        private AEBottomItemData getMapItem(AIStudioEditType type) {
            if (mItemDataMap.containsKey(type)) {
                return mItemDataMap.get(type);
            }
            return null;
        }
    }

    /**
     * Lookup from edit type to its bottom item, filled by initMap and read by the adapter and the
     * tool-config helper.
     */
    private HashMap<AIStudioEditType, AEBottomItemData> mItemDataMap = new HashMap<>();


    @Override
    public void updateToolConfig(AICanvasToolConfig config) {
        // Tool configs only reach the canvas view after mRunLayoutCanvas has created it; earlier
        // updates are dropped.
        if (config != null && mLNCanvasView != null) {
            mLNCanvasView.canvasToolConfigDidUpdate(config);
        }
    }

    @Override
    public void updateResultBitmap(@NonNull Bitmap bitmap) {
        // From now on, getResult and all later requests use this bitmap.
        mResultBitmap = bitmap;
    }

    public void setCanvasReadyActionListener(@NotNull BrareLorMainViewController.OnRetryListener canvasReadyActionListener) {
        mCanvasReadyListener = canvasReadyActionListener;
    }

    @Override
    public void updateToolConfig(int type) {
        // Only type 3, the wand, is handled; other types are ignored.
        if (type == 3) {
            this.updateToolConfig(mAICanvasToolConfigHelper.getConfig("wand"));
        }
    }

    public void setOnSecurityExitActionListener(@NotNull SecurityDialogHost securityExitActionListener) {
        mSecurityExitActionListener = securityExitActionListener;
    }

    public void setOnButtonStateListener(BrareLorMainViewController.OnSecurityResultListener onButtonStateListener) {
        mButtonStateListener = onButtonStateListener;
    }

    private void setLoadingState(boolean b) {
        // Reports whether a request is in flight. true is sent when one starts, and false when the
        // canvas updates, the request finishes or the result arrives.
        if (mButtonStateListener != null) {
            mButtonStateListener.onResult(b);
        }
    }

    private void showSecurityCheckDialog() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void updateCutBitmap(@Nullable String base64OriginBitmap, @NonNull Bitmap cutBitmap, HashMap<String, Float> clipMaps) {
        // A new cut image makes earlier cached masks stale, so the shared cache is cleared before
        // the new image and clip values are stored.
        CanvasCacheManager.INSTANCE.reset();
        mResultBitmap = cutBitmap;
        mCutBitmapBase64 = base64OriginBitmap;
        mClipMaps = clipMaps;
    }

    /**
     * Sends the security check for resultBitmap with this session id. The stored file id is
     * included only when the history began from an image label, the
     * aistudio_edit_security_usehistory switch is on (its default) and the id is non-empty;
     * otherwise the fid is "". Replies go to mCanvasImageRequestListener.
     */
    private void sendSecurityCheck(int type, Bitmap resultBitmap) {
        String fid = "";
        if (mEditHistory.getOriginEditCommit() instanceof EditCommitV3.HistoryLabel
                && CmsConfig.getInt("aistudio_edit_security_usehistory", 1) == 1
                && !TextUtils.isEmpty(mEditHistory.getFid2())) {
            fid = mEditHistory.getFid2();
        }
        mCanvasRequest.requestSecurityCheck(mSessionId, fid, "", type, resultBitmap, mCanvasImageRequestListener);
    }

    private void updateCanvasBitmap(Bitmap bitmap, HashMap<String, Float> clipMaps) {
        // The aistudio_update_canvas_res switch, on by default, also makes the new image the
        // request source; the displayed base image is always replaced.
        if (CmsConfig.getInt("aistudio_update_canvas_res", 1) == 1) {
            mResultBitmap = bitmap;
        }
        mCanvasBitmap = bitmap;
        if (mLNCanvasView != null) {
            mLNCanvasView.updateEditImage(bitmap, clipMaps);
        }
    }

    /**
     * Loads an algorithm result into the canvas, skipping Glide's memory and disk caches so each
     * result is fetched fresh. With the cookie option and a non-empty URL it loads a GlideUrl with
     * a Cookie header. Otherwise it loads the URL, or the raw image data when the URL is empty.
     * With neither URL nor data it returns before loading.
     */
    private void updateCanvasResult(AlgorithmEditResult resultImage, boolean isCookie) {
        LazyHeaders.Builder builder = null;
        GlideUrl mUrl = null;
        if (isCookie || CmsConfig.getInt("aistudio_update_ret_cookie", 0) == 1) {
            builder = new LazyHeaders.Builder();
            builder.addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0));
            mUrl = TextUtils.isEmpty(resultImage.getResultImageUrl()) ? null : new GlideUrl(resultImage.getResultImageUrl(), builder.build());
        }

        if (TextUtils.isEmpty(resultImage.getResultImageUrl()) &&
                ((resultImage.getResultImageData() == null) || (resultImage.getResultImageData().length == 0))) {
            return;
        }
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(mContext)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        bitmapRequestBuilder.load(mUrl == null ? (TextUtils.isEmpty(resultImage.getResultImageUrl()) ? resultImage.getResultImageData() : resultImage.getResultImageUrl()) : mUrl)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The loaded image becomes the canvas image with no clip values;
                        // afterwards the page may request its mask again.
                        if (resource != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateCanvasBitmap(resource, new HashMap<>());
                                    tryCurrentCanvasRequestMask();
                                }
                            });
                        }
                        return true;
                    }
                }).submit();
    }

    private void tryCurrentCanvasRequestMask() {
        // Off by default; when the CMS switch is on, the current page repeats its last request
        // against the new image.
        if (CmsConfig.getInt("aistudio_trycanvas_requestmask", 0) == 1) {
            AIParentCanvas aiParentCanvas = getParentCanvas();
            if (aiParentCanvas != null) {
                aiParentCanvas.againRequest();
            }
        }
    }

    // Accessors for the clip-bitmap runnables of this package (DecodeClipRunnableV2 and the rest).
    static Handler getMainHandler(CanvasControllerV2 controller) {
        // Handler for the package's runnables, so their view updates run on the main thread.
        return controller.mMainHandler;
    }

    static Context getHostContext(CanvasControllerV2 controller) {
        return controller.mContext;
    }

    static byte[] getDecodeBytes(CanvasControllerV2 controller) {
        // Reads the volatile field, so a runnable on another thread sees the latest bytes that
        // were written.
        return controller.decodeBytes;
    }

    static void setDecodeBytes(CanvasControllerV2 controller, byte[] bytes) {
        // Bytes stored here are what updateLocalCanvasImage decodes on undo or redo of an image
        // commit.
        controller.decodeBytes = bytes;
    }

    static void invokeUpdateCanvasBitmap(CanvasControllerV2 controller, Bitmap bitmap, HashMap<String, Float> clipMaps) {
        // Lets package runnables apply a decoded bitmap with its clip values, under the same CMS
        // rules as updateCanvasBitmap.
        controller.updateCanvasBitmap(bitmap, clipMaps);
    }

    static void invokeTryCurrentCanvasRequestMask(CanvasControllerV2 controller) {
        // Same switch-gated re-request as tryCurrentCanvasRequestMask; it touches the current
        // page, so call it from the main thread.
        controller.tryCurrentCanvasRequestMask();
    }
}
