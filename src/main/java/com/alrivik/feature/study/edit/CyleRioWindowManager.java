package com.alrivik.feature.study.edit;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.addmore.BookAddMoreController;
import com.alrivik.feature.study.edit.addmore.TakeMoreController;
import com.alrivik.feature.study.edit.ai.PaperAIEditManager;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftCallback;
import com.alrivik.feature.study.edit.classify.PaperClassifyHandler;
import com.alrivik.feature.study.edit.export.ExportFileManager;
import com.alrivik.feature.study.edit.export.RecoverExportFlagHelper;
import com.alrivik.feature.study.edit.export.ShareExportHandler;
import com.alrivik.feature.study.edit.imgpreview.ImageContext;
import com.alrivik.feature.study.edit.result.PaperImageInfo;
import com.alrivik.feature.study.edit.result.PaperUIImage;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.task.CorrectAnimationManager;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.edit.webloading.WebLoadingManager;
import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.study.shareexport.BaseExportHandler;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import ailoading.AiLoadingManager;
import container.ContainerSubject;
import filterguide.FilterGuideManager;
import imageocr.ImageOcrWebManager;
import pages.PageEditor;
import pages.PagesManager;
import app.result2.ProcessListener;
import recently.RecentlyManager;
import removemark.RemoveMarkResult;
import reorder.ReorderCallback;
import secondary.SecondaryPageManager;
import signedit.SignEditListener;
import signedit.SignEditResult;
import app.study.camera2.StudyCameraListenerRegistry;
import translate.TranslateManager;

/**
 * One instance serves as the listener for edit, camera, window, sign, process and web-loading
 * events, and also as the picture source and task host.
 */
public class CyleRioWindowManager implements EditEventListener, StudyCameraListenerRegistry, WindowCallbacks, SignEditListener, ProcessListener, WebLoadingListener, PictureSource, CyleRioTaskHost {
    private static transient ISurgeon $surgeonFlag;
    public static final int MAX_OCR_COUNT = 500;
    /**
     * Static and not final, so assigning it changes the value seen by every instance of this
     * class, not just the current window.
     */
    public static String PAPER_DETECT_MODE_ID = "common_multi_detect";
    /**
     * Static, shared by all instances, and null until something assigns it.
     */
    public static String SESSION_ID;
    private static final long SUGGEST_REQUEST_TIME_OUT = 5000L;
    public static final String TAG = "paper_edit";
    /**
     * Static flag shared across instances; it starts false until set.
     */
    public static boolean sNotifyNoDelayNextTime;
    private AiLoadingManager mAiLoadingManager;
    /**
     * Declared with wildcards so it can hold an export handler of any type parameters.
     */
    private BaseExportHandler<?, ?> mCurrentExportHandler;
    private AntiTheftCallback mIAntiTheftCallback;
    private ImageOcrWebManager mImageOCRWebManager;
    /**
     * Starts false; it stays false until the window becomes active.
     */
    private boolean mIsWindowActive;
    private ImageContext<PaperImageInfo> mLastImageContext;
    private Observer<PaperUIImage> mPaperUIImageObserver;
    private ValueCallback2<RemoveMarkResult> mRemoveMarkCacheCallback;
    private ReorderCallback mReorderCallbackCache;
    private RestoreWordOcrManager mRestoreWordOcrManager;
    private SecondaryPageManager mSecondaryPageManager;
    private ShareExportHandler mShareExportHandler;
    private ValueCallback2<SignEditResult> mSignCacheCallback;
    /**
     * May be null, so every use must check it first.
     */
    @Nullable
    private WebLoadingManager mWeLoadingManager;
    private CyleRioWindow mWindow;
    private final FirstTimeClickHelper.ClickState mFirstTimeClickState;
    /**
     * Starts false; it records whether preprocessing has been initialised.
     */
    private boolean mPreprocessInited;
    private final Runnable mNotifySwitchPageRunnable;
    /**
     * Starts false; it records whether the OCR edit-finish statistic has already been reported for
     * this instance.
     */
    private boolean mHasStatOCREditFinish;
    private final ResultLifecycleOwner mPelteZaOwner;
    private final CyleRioContext mEditContext;
    private final CyleRioViewModel mViewModel;
    private final WindowManager2 mWindowManager;
    private final PagesManager mPagesManage;
    private final PageEditor mPageEdit;

    /**
     * Deprecated but still final, so it must be assigned once in every constructor.
     */
    @Deprecated
    private final SourceContextHelper mSourceContextHelper;
    private final RecoverExportFlagHelper mRecoverExportFlagHelper;
    private final ExportFileManager mExportFileManager;
    private final CameraSVIPHelper mSVIPHelper;
    private final CorrectAnimationManager mCorrectAnimationManager;
    private final PaperClassifyHandler mClassifyManager;
    private final FilterGuideManager mFilterGuideManager;
    private final ScreenSnapshotManager mScreenSnapshotManager;
    private final RecentlyManager mRecentlyManager;
    private final PaperAIEditManager mPaperAIEditManager;
    private final BookAddMoreController mSpecialTabCaptureMoreHelper;
    private final TakeMoreController mCommonCaptureMoreHelper;
    private final ConflictHelper mConflictHelper;
    private final FilterSelectObserver mFilterSelectObserver;
    private ContainerSubject mContainerSubject;
    private ScanTabOcrManager mScanTabOcrManager;
    private ScanTabOcrJsEventHelper mScanTabOcrJsEventHelper;
    private TranslateManager mTranslateManager;
    private final ResolutionImproveFilterConfigHelper mResolutionImproveFilterConfigHelper;

}
