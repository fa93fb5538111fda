package com.bririlin.scank;

import android.content.Context;

import androidx.annotation.Keep;

import com.bririlin.scank.module.SKAppStateListener;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.aichat.AIChatSendHandler;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.main.ai.VqaEventListener;
import com.alrivik.feature.study.main.detector.image.ImageDetector;
import com.alrivik.feature.study.main.detector.image.MeltaBexDetector;
import com.alrivik.feature.study.wximport.WeChatImportService;
import com.alrivik.startup.impl.ChatFilePicker;
import com.alrivik.startup.impl.ChatStartupStat;
import com.alrivik.brivanix.alinnkit.image.PaintRemoverHelper;
import com.alrivik.brivanix.alinnkit.image.PlaceholderTask;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import app.bridge.ActivityWeakRefListener;
import app.bridge.BitmapHelperImpl;
import app.bridge.CameraAccountAdapter;
import app.bridge.CertificateDialogHelper;
import skimpl.ChannelStatusAction;
import skimpl.ConfigFileAction;
import app.bridge.ControllerRegistry;
import skimpl.CustomDnAction;
import skimpl.DeeplinkProvider;
import skimpl.DeeplinkRegisterImpl;
import app.bridge.DefaultBridgeListener;
import skimpl.DeveloperImpl;
import app.bridge.EmptyBridgeListener;
import skimpl.FlutterImpl;
import skimpl.FlutterProvider;
import app.bridge.HistoryRecorder;
import skimpl.ImagePickerJumperImpl;
import skimpl.ImageViewModelJumperImpl;
import skimpl.JsApiRegisterImpl;
import skimpl.MemberHelper;
import skimpl.MiniGameImpl;
import app.bridge.PdfSavePathResolver;
import app.bridge.PhotoTaskRequester;
import app.bridge.RetainLoginChecker;
import app.bridge.SingletonMarker;
import app.bridge.SnifferBubbleHolder;
import skimpl.SnifferHomeImpl;
import skimpl.WalleHelper;
import app.bridge.BrivaNixCacheBridge;
import app.bridge.WebCameraUrlFilter;
import skimpl.WebEmbedCoreImpl;
import app.bridge.WindowControllerRegistry;

import skapi.AIChatService;
import skapi.ARTrace;
import skapi.AccountManager;
import skapi.AiVqaHelper;
import skapi.AssetHelper;
import app.model.BitmapHelper;
import skapi.ChatDocWeChatService;
import app.model.ChatPickerService;
import app.model.ChatStartupListener;
import skapi.ControllerRegister;
import skapi.DeeplinkRegister;
import skapi.Developer;
import skapi.Flutter;
import skapi.HomeSniffer;
import skapi.ImagePickerJumper;
import skapi.ImageViewModelJumper;
import skapi.JpegProvider;
import skapi.JsApiRegister;
import skapi.Member;
import skapi.MiniGame;
import skapi.Office;
import skapi.P3D;
import skapi.PDF;
import skapi.PaintRemoverProvider;
import skapi.PhotoRequest;
import app.model.QrCodeHolder;
import skapi.Recovery;
import skapi.SKFeatureHelper;
import skapi.Startup;
import skapi.Stat;
import skapi.UserOpHelper;
import skapi.Walle;
import skapi.WebCache;
import skapi.WebDialog;
import skapi.WebEmbedCore;

import asset.AssetHelperImpl;
import camerahistory.HistoryStore;
import aichat.CameraOpener;
import host.HostServices;
import hostbase.AppStateMonitor;
import hostrelease.ResetTask;
import brivanix.ocr.OcrEngine;

import bridge.AccountBridgeImpl;
import bridge.AssetBridgeImpl;
import skbridge.AttachmentComponent;
import bridge.BridgeRegistry;
import bridge.CalraTroImpl;
import skbridge.ImageLoaderImpl;
import skbridge.ShareBridgeImpl;

@Keep
public class SK implements HostServices {

    /**
     * Every field is final and set exactly once in the constructor, so a getter that returns a
     * field gives the same object for the life of this SK.
     */
    private final SKAppStateListener mAppStateListener;
    private final JsApiRegisterImpl mSKJsApiRegister;
    private final BrivaNixCacheBridge mWebCache;
    private final WebCameraUrlFilter mOpenHandler;
    private final ActivityWeakRefListener mP3D;
    private final BitmapHelperImpl mBitmapCreator;
    private final HistoryRecorder mARTrace;
    private final PdfSavePathResolver mPDF;
    private final EmptyBridgeListener mQRCode;
    private final MemberHelper mMember;
    private final CustomDnAction mStat;
    private final WebEmbedCoreImpl mWebEmbedCore;
    private final DeveloperImpl mDeveloper;
    private final WalleHelper mSKWalle;
    private final DefaultBridgeListener mOffice;
    private final ConfigFileAction mRecovery;
    private final ControllerRegistry mControllerRegister;
    private final MiniGameImpl mMiniGame;
    private final Startup mStartup;
    private final FlutterProvider mFlutter;
    private final DeeplinkProvider mDeeplinkRegister;
    private final RetainLoginChecker mUserOpHelper;
    private final AssetHelper mAssetHelper;
    private final AccountManager mSKAccountManager;
    private final AiVqaHelper mAiVqaHelper;
    private final PhotoRequest mSKPhotoRequest;
    private final SKFeatureHelper mSKFeatureHelper;
    private final CameraOpener mChatNativeCameraHelper;
    private final WebDialog mWebDialog;
    private final ChatPickerService mTakePhotoService;
    private final ChatStartupListener mChatStartupStatHelper;
    private final AIChatService mAIChatService;
    private final ChatDocWeChatService mChatDocWeChatService;

    /**
     * Order matters here: the bridge registry and MeltaBexHolder are filled before any field below
     * is constructed, so those constructors run with both already set. A second SK replaces the
     * MeltaBexHolder instance and calls BridgeRegistry.init again.
     */
    public SK() {
        final BridgeRegistry.BridgeBuilder builder = new BridgeRegistry.BridgeBuilder();
        builder.withWebPageBridge(new ScanActions());
        builder.withAssetBridge(new AssetBridgeImpl());
        builder.withCalraTro(new CalraTroImpl());
        builder.withAccountBridge(new AccountBridgeImpl());
        builder.withAttachmentComponent(new AttachmentComponent());
        builder.withImageLoader(new ImageLoaderImpl());
        builder.withShareBridge(new ShareBridgeImpl());
        // The dev-mode flag takes ReleaseConfig.isDevRelease() at construction time and is not
        // updated later by this class.
        builder.withDevMode(ReleaseConfig.isDevRelease());
        // Only the bridges added above reach init; the builder is not used again after this call.
        BridgeRegistry.init(builder);

        MeltaBexHolder.setInstance(new ScanServices());

        mAppStateListener = new SKAppStateListener();
        mSKJsApiRegister = new JsApiRegisterImpl();
        mWebCache = new BrivaNixCacheBridge();
        mOpenHandler = new WebCameraUrlFilter();
        mP3D = new ActivityWeakRefListener();
        mBitmapCreator = new BitmapHelperImpl();
        mARTrace = new HistoryRecorder();
        mPDF = new PdfSavePathResolver();
        mQRCode = new EmptyBridgeListener();
        mMember = new MemberHelper();
        mStat = new CustomDnAction();
        mWebEmbedCore = new WebEmbedCoreImpl();
        mDeveloper = new DeveloperImpl();
        mSKWalle = new WalleHelper();
        mOffice = new DefaultBridgeListener();
        mRecovery = new ConfigFileAction();
        mControllerRegister = new WindowControllerRegistry();
        mMiniGame = new MiniGameImpl();
        mStartup = new ChannelStatusAction();
        mFlutter = new FlutterImpl();
        mDeeplinkRegister = new DeeplinkRegisterImpl();
        mUserOpHelper = new RetainLoginChecker();
        mAssetHelper = new AssetHelperImpl();
        mSKAccountManager = new CameraAccountAdapter();
        mAiVqaHelper = new VqaEventListener();
        mSKPhotoRequest = new PhotoTaskRequester();
        mSKFeatureHelper = new PlaceholderTask();
        mChatNativeCameraHelper = new CameraOpener();
        // A shared singleton rather than a new object, unlike most fields here.
        mWebDialog = CertificateDialogHelper.INSTANCE;
        mTakePhotoService = new ChatFilePicker();
        mChatStartupStatHelper = new ChatStartupStat();
        mAIChatService = new AIChatSendHandler();
        mChatDocWeChatService = new WeChatImportService();
    }

    /**
     * Returns a new sniffer on every call, unlike the cached getters below; callers that need one
     * instance should keep the result.
     */
    @Override
    public HomeSniffer createHomeSniffer() {
        return new SnifferHomeImpl();
    }

    /**
     * A new view on every call, bound to the given context.
     */
    @Override
    public HomeSniffer.SnifferView createHomeSnifferView(Context context) {
        return new SnifferBubbleHolder(context);
    }

    @Override
    public AIChatService getAIChatService() {
        return mAIChatService;
    }

    @Override
    public ARTrace getARTrace() {
        return mARTrace;
    }

    @Override
    public AccountManager getAccountManager() {
        return mSKAccountManager;
    }

    @Override
    public AiVqaHelper getAiVqaHelper() {
        return mAiVqaHelper;
    }

    @Override
    public AppStateMonitor.ForegroundListener getAppStateListener() {
        return mAppStateListener;
    }

    @Override
    public AssetHelper getAssetHelper() {
        return mAssetHelper;
    }

    @Override
    public BitmapHelper getBitmapHelper() {
        return mBitmapCreator;
    }

    @Override
    public ChatDocWeChatService getChatDocWeChatService() {
        return mChatDocWeChatService;
    }

    @Override
    public ChatStartupListener getChatStartupStatHelper() {
        return mChatStartupStatHelper;
    }

    @Override
    public ControllerRegister getControllerRegister() {
        return mControllerRegister;
    }

    @Override
    public DeeplinkRegister getDeeplinkRegister() {
        return mDeeplinkRegister;
    }

    @Override
    public Developer getDeveloper() {
        return mDeveloper;
    }

    @Override
    public Flutter getFlutter() {
        return mFlutter;
    }

    /**
     * Built fresh on each call, as is the result of getImageViewModelJumper.
     */
    @Override
    public ImagePickerJumper getImagePickerJumper() {
        return new ImagePickerJumperImpl();
    }

    @Override
    public ImageViewModelJumper getImageViewModelJumper() {
        return new ImageViewModelJumperImpl();
    }

    @Override
    public JsApiRegister getJSApiRegister() {
        return mSKJsApiRegister;
    }

    /**
     * getJpeg, getPaintRemoverHelper and getWebDetector return shared singletons that this class
     * does not create.
     */
    @Override
    public JpegProvider getJpeg() {
        return SingletonMarker.INSTANCE;
    }

    @Override
    public Member getMember() {
        return mMember;
    }

    @Override
    public MiniGame getMiniGame() {
        return mMiniGame;
    }

    @Override
    public Office getOffice() {
        return mOffice;
    }

    @Override
    public P3D getP3D() {
        return mP3D;
    }

    @Override
    public PDF getPDF() {
        return mPDF;
    }

    @Override
    public PaintRemoverProvider getPaintRemoverHelper() {
        return PaintRemoverHelper.INSTANCE;
    }

    @Override
    public PhotoRequest getPhotoRequest() {
        return mSKPhotoRequest;
    }

    @Override
    public QrCodeHolder getQRCode() {
        return mQRCode;
    }

    @Override
    public Recovery getRecovery() {
        return mRecovery;
    }

    @Override
    public SKFeatureHelper getSKFeatureHelper() {
        return mSKFeatureHelper;
    }

    @Override
    public Startup getStartup() {
        return mStartup;
    }

    @Override
    public Stat getStat() {
        return mStat;
    }

    @Override
    public ChatPickerService getTakePhotoService() {
        return mTakePhotoService;
    }

    /**
     * Looked up on every call with the "common" key rather than cached.
     */
    @Override
    public String getTempDefaultSaveDir() {
        return TempImageSaver.getInstance("common").getSaveDir();
    }

    @Override
    public UserOpHelper getUserOpHelper() {
        return mUserOpHelper;
    }

    public Walle getWalle() {
        return mSKWalle;
    }

    @Override
    public WebCache getWebCache() {
        return mWebCache;
    }

    @Override
    public ImageDetector getWebDetector() {
        return MeltaBexDetector.getInstance();
    }

    @Override
    public WebDialog getWebDialog() {
        return mWebDialog;
    }

    @Override
    public WebEmbedCore getWebEmbedCore() {
        return mWebEmbedCore;
    }

    @Override
    public void onClearCameraHistory() {
        HistoryStore.getInstance().clear(null);
    }

    /**
     * Runs when the host is released. It re-enables both detectors, schedules the reset, then
     * frees the OCR engine and the history store.
     */
    @Override
    public void onHostRelease() {
        // Both flags go back to true whatever they were set to before, so the next session starts
        // with both detectors enabled.
        BrivaNixDevSettings.qrDetectorEnabled = true;
        BrivaNixDevSettings.coarseDetectorEnabled = true;
        // ResetTask is handed to ThreadManager rather than run inline, and nothing here waits for
        // it before the release calls below.
        ThreadManager.post(3, new ResetTask());
        OcrEngine.release();
        HistoryStore.getInstance().release();
    }

    @Override
    public CameraOpener getChatNativeCameraHelper() {
        return mChatNativeCameraHelper;
    }

    @Override
    public WebCameraUrlFilter getOpenHandler() {
        return mOpenHandler;
    }
}
