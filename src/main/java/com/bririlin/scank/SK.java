package com.bririlin.scank;

import android.content.Context;

import androidx.annotation.Keep;

import com.bririlin.scank.module.SKAppStateListener;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.aichat.AiChatSendProvider;
import com.alrivik.feature.setting.developer.customize.BrivaNixDebugMenu;
import com.alrivik.feature.study.main.ai.AiVqaHelperImpl;
import com.alrivik.feature.study.main.detector.image.ImageDetectorHolder;
import com.alrivik.feature.study.wximport.ChatDocWeChatServiceImpl;
import com.alrivik.startup.impl.ChatStartupStat;
import com.alrivik.startup.impl.ChatFilePicker;
import com.alrivik.brivanix.alinnkit.image.PaintRemoverHelper;
import com.alrivik.brivanix.alinnkit.image.SKFeatureHelperImpl;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import sksetup.AccountCallback;
import sksetup.CameraCallback;
import sksetup.ExportCallback;
import sksetup.FileCallback;
import sksetup.ImageCallback;
import sksetup.PdfCallback;
import sksetup.ScankInitializer;

import pick.origin.AccountManager;
import pick.origin.AiChatSender;
import pick.origin.AiVqaHelper;
import pick.origin.ARTrace;
import pick.origin.AssetHelper;
import pick.origin.BitmapHelper;
import pick.origin.ChatDocWeChatService;
import hostapi.ChatStartupStatHelper;
import pick.origin.ControllerRegister;
import pick.origin.DeeplinkRegister;
import pick.origin.Developer;
import pick.origin.Flutter;
import hostapi.HomeSniffer;
import pick.origin.ImagePickerJumper;
import pick.origin.ImageViewModelJumper;
import pick.origin.JSApiRegister;
import pick.origin.Jpeg;
import pick.origin.Member;
import pick.origin.MiniGame;
import pick.origin.Office;
import pick.origin.P3D;
import pick.origin.PDF;
import pick.origin.PaintRemover;
import pick.origin.PhotoRequest;
import pick.origin.QRCode;
import pick.origin.Recovery;
import pick.origin.SKFeatureHelper;
import pick.origin.StartupTask;
import pick.origin.Stat;
import hostapi.TakePhotoService;
import pick.origin.UserOpHelper;
import pick.origin.Walle;
import pick.origin.WebCache;
import pick.origin.WebDialog;
import pick.origin.WebEmbedCore;

import releasehelper.ReleaseHelper;

import releasetask.ReleaseTask;

import searchrequest.SearchRequestManager;

import skimpl.ARTraceImpl;
import skimpl.AccountManagerImpl;
import skimpl.BitmapCreatorImpl;
import skimpl.ControllerRegisterBase;
import skimpl.ControllerRegisterImpl;
import skimpl.DeeplinkRegisterBase;
import skimpl.DeeplinkRegisterImpl;
import skimpl.DeveloperImpl;
import skimpl.FlutterBase;
import skimpl.FlutterImpl;
import skimpl.HomeSnifferImpl;
import skimpl.ImagePickerJumperImpl;
import skimpl.ImageViewModelJumperImpl;
import skimpl.JpegImpl;
import skimpl.MemberImpl;
import skimpl.MiniGameImpl;
import skimpl.OfficeImpl;
import skimpl.OpenHandler;
import skimpl.P3DImpl;
import skimpl.PdfImpl;
import skimpl.PhotoRequestImpl;
import skimpl.QrCodeImpl;
import skimpl.RecoveryImpl;
import skimpl.SKJsApiRegister;
import skimpl.StartupBridge;
import skimpl.StatImpl;
import skimpl.UserOpHelperImpl;
import skimpl.WalleImpl;
import skimpl.WebCacheImpl;
import skimpl.WebDialogImpl;
import skimpl.WebEmbedCoreImpl;

import chatcamera.ChatNativeCameraHelper;

import skapi.StartupConfig;

import appbase.ActivityContextHolder;
import com.alrivik.feature.aichat.AIChatSendHandler;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.main.ai.VqaEventListener;
import com.alrivik.feature.study.main.detector.image.ImageDetector;
import com.alrivik.feature.study.main.detector.image.MeltaBexDetector;
import com.alrivik.feature.study.wximport.WeChatImportService;
import com.alrivik.brivanix.alinnkit.image.PlaceholderTask;
import app.bridge.ActivityWeakRefListener;
import app.bridge.BitmapHelperImpl;
import app.bridge.CameraAccountAdapter;
import app.bridge.CertificateDialogHelper;
import skimpl.ChannelStatusAction;
import skimpl.ConfigFileAction;
import app.bridge.ControllerRegistry;
import skimpl.CustomDnAction;
import skimpl.DeeplinkProvider;
import app.bridge.DefaultBridgeListener;
import app.bridge.EmptyBridgeListener;
import skimpl.FlutterProvider;
import app.bridge.HistoryRecorder;
import skimpl.JsApiRegisterImpl;
import skimpl.MemberHelper;
import app.bridge.PdfSavePathResolver;
import app.bridge.PhotoTaskRequester;
import app.bridge.RetainLoginChecker;
import app.bridge.SingletonMarker;
import app.bridge.SnifferBubbleHolder;
import skimpl.SnifferHomeImpl;
import skimpl.WalleHelper;
import app.bridge.BrivaNixCacheBridge;
import app.bridge.WebCameraUrlFilter;
import app.bridge.WindowControllerRegistry;
import skapi.AIChatService;
import app.model.ChatPickerService;
import app.model.ChatStartupListener;
import skapi.JpegProvider;
import skapi.JsApiRegister;
import skapi.PaintRemoverProvider;
import app.model.QrCodeHolder;
import skapi.Startup;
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
public class SK implements StartupConfig, HostServices {

    /**
     * This field is final, but it is assigned in the second initializer block further down, not
     * here.
     */
    private final ChatNativeCameraHelper mChatNativeCameraHelper;

    {
        // Instance initializers and field initializers run in textual order. So this block
        // finishes ScankInitializer.init and installs ScankHolder's dependencies before any field
        // below is constructed. A field moved above this block would be built before ScankHolder
        // is set.
        ScankInitializer.Builder builder = new ScankInitializer.Builder();
        builder.setNavigationCallback(new ScanNavigationCallback());
        builder.setCameraCallback(new CameraCallback());
        builder.setImageCallback(new ImageCallback());
        builder.setFileCallback(new FileCallback());
        builder.setExportCallback(new ExportCallback());
        builder.setAccountCallback(new AccountCallback());
        builder.setPdfCallback(new PdfCallback());
        // The dev-release flag is passed as a boolean read once, when SK is constructed.
        builder.setDevRelease(ReleaseConfig.isDevRelease());
        ScankInitializer.init(builder);
        // Each SK construction installs a new ScankDependencies and replaces whatever ScankHolder
        // held before.
        ScankHolder.setInstance(new ScankDependencies());
    }

    private final SKAppStateListener mAppStateListener = new SKAppStateListener();

    @Override
    public ActivityContextHolder.ActivityListener getAppStateListener() {
        return mAppStateListener;
    }

    private final SKJsApiRegister mSKJsApiRegister = new SKJsApiRegister();

    @Override
    public JSApiRegister getJSApiRegister() {
        return mSKJsApiRegister;
    }

    private final WebCacheImpl mWebCache = new WebCacheImpl();

    @Override
    public WebCache getWebCache() {
        return mWebCache;
    }

    private final OpenHandler mOpenHandler = new OpenHandler();

    @Override
    public OpenHandler getOpenHandler() {
        return mOpenHandler;
    }

    private final P3DImpl mP3D = new P3DImpl();

    @Override
    public P3D getP3D() {
        return mP3D;
    }

    private final BitmapCreatorImpl mBitmapCreator = new BitmapCreatorImpl();

    @Override
    public BitmapHelper getBitmapHelper() {
        return mBitmapCreator;
    }

    private final ARTraceImpl mARTrace = new ARTraceImpl();

    @Override
    public ARTrace getARTrace() {
        return mARTrace;
    }

    private final PdfImpl mPDF = new PdfImpl();

    @Override
    public PDF getPDF() {
        return mPDF;
    }

    private final QrCodeImpl mQRCode = new QrCodeImpl();
    @Override
    public QRCode getQRCode() {
        return mQRCode;
    }

    private final MemberImpl mMember = new MemberImpl();
    @Override
    public Member getMember() {
        return mMember;
    }

    private final StatImpl mStat = new StatImpl();

    @Override
    public Stat getStat() {
        return mStat;
    }

    private final WebEmbedCoreImpl mWebEmbedCore = new WebEmbedCoreImpl();

    @Override
    public WebEmbedCore getWebEmbedCore() {
        return mWebEmbedCore;
    }

    private final DeveloperImpl mDeveloper = new DeveloperImpl();

    @Override
    public Developer getDeveloper() {
        return mDeveloper;
    }

    private final WalleImpl mSKWalle = new WalleImpl();

    public Walle getWalle() {
        return mSKWalle;
    }

    /**
     * Unlike the cached services, this creates a new jumper on every call.
     */
    @Override
    public ImagePickerJumper getImagePickerJumper() {
        return new ImagePickerJumperImpl();
    }

    /**
     * This also returns a fresh instance per call.
     */
    @Override
    public ImageViewModelJumper getImageViewModelJumper() {
        return new ImageViewModelJumperImpl();
    }

    private final OfficeImpl mOffice = new OfficeImpl();

    @Override
    public Office getOffice() {
        return mOffice;
    }

    /**
     * This returns a shared static instance, so every SK hands out the same Jpeg object.
     */
    @Override
    public Jpeg getJpeg() {
        return JpegImpl.instance;
    }

    private final RecoveryImpl mRecovery = new RecoveryImpl();
    @Override
    public Recovery getRecovery() {
        return mRecovery;
    }

    private final ControllerRegisterBase mControllerRegister = new ControllerRegisterImpl();

    @Override
    public ControllerRegister getControllerRegister() {
        return mControllerRegister;
    }

    private final MiniGameImpl mMiniGame = new MiniGameImpl();

    @Override
    public MiniGame getMiniGame() {
        return mMiniGame;
    }

    private final StartupTask mStartup = new StartupBridge();

    @Override
    public StartupTask getStartup() {
        return mStartup;
    }

    private final FlutterBase mFlutter = new FlutterImpl();

    @Override
    public Flutter getFlutter() {
        return mFlutter;
    }

    private final DeeplinkRegisterBase mDeeplinkRegister = new DeeplinkRegisterImpl();
    @Override
    public DeeplinkRegister getDeeplinkRegister() {
        return mDeeplinkRegister;
    }

    private final UserOpHelperImpl mUserOpHelper = new UserOpHelperImpl();
    @Override
    public UserOpHelper getUserOpHelper() {
        return mUserOpHelper;
    }

    private final AssetHelper mAssetHelper = new assethelper.AssetHelperImpl();
    @Override
    public AssetHelper getAssetHelper() {
        return mAssetHelper;
    }

    private final AccountManager mSKAccountManager = new AccountManagerImpl();
    @Override
    public AccountManager getAccountManager() {
        return mSKAccountManager;
    }

    private final AiVqaHelper mAiVqaHelper = new AiVqaHelperImpl();
    @Override
    public AiVqaHelper getAiVqaHelper(){
        return mAiVqaHelper;
    }

    private final PhotoRequest mSKPhotoRequest = new PhotoRequestImpl();
    @Override
    public PhotoRequest getPhotoRequest() {
        return mSKPhotoRequest;
    }

    /**
     * The path is recomputed on each call from the "common" temp category and is not cached.
     */
    @Override
    public String getTempDefaultSaveDir() {
        return TempImageSaver.forCategory("common").getDirectory();
    }

    private final SKFeatureHelper mSKFeatureHelper = new SKFeatureHelperImpl();
    @Override
    public SKFeatureHelper getSKFeatureHelper() {
        return mSKFeatureHelper;
    }

    {
        // This block runs after every field declared above it and before those below. It is the
        // only assignment of this final field.
        mChatNativeCameraHelper = new ChatNativeCameraHelper();
    }

    @Override
    public PaintRemover getPaintRemoverHelper() {
        // This returns a shared static instance, not one owned by this SK.
        return PaintRemoverHelper.instance;
    }

    /**
     * The reference is copied from WebDialogImpl.instance when SK is built. Later changes to that
     * static field are not seen here.
     */
    private final WebDialog mWebDialog = WebDialogImpl.instance;

    @Override
    public WebDialog getWebDialog() {
        return mWebDialog;
    }

    private final TakePhotoService mTakePhotoService = new ChatFilePicker();
    @Override
    public TakePhotoService getTakePhotoService() {
        return mTakePhotoService;
    }

    private final ChatStartupStatHelper mChatStartupStatHelper = new ChatStartupStat();
    @Override
    public ChatStartupStatHelper getChatStartupStatHelper(){
        return mChatStartupStatHelper;
    }

    private final AiChatSender mAIChatService = new AiChatSendProvider();

    @Override
    public AiChatSender getAIChatService() {
        return mAIChatService;
    }

    private final ChatDocWeChatService mChatDocWeChatService = new ChatDocWeChatServiceImpl();
    @Override
    public ChatDocWeChatService getChatDocWeChatService() {
        return mChatDocWeChatService;
    }
    /**
     * Each call gets its own sniffer instance.
     */
    @Override
    public HomeSniffer createHomeSniffer() {
        return new HomeSnifferImpl();
    }

    /**
     * Each call builds a new view bound to the given context.
     */
    @Override
    public HomeSniffer.SnifferView createHomeSnifferView(Context context) {
        return new SnifferBubbleHolder(context);
    }

    @Override
    public com.alrivik.feature.study.main.detector.image.ImageDetector getWebDetector() {
        // The detector is fetched from ImageDetectorHolder on each call and is not held by SK.
        return ImageDetectorHolder.get();
    }

    @Override
    public void onClearCameraHistory() {
        SearchRequestManager.getInstance().clearHistory(null);
    }

    @Override
    public void onHostRelease() {
        //debug菜单配置重置
        BrivaNixDebugMenu.qrCodeDetector = true;
        BrivaNixDebugMenu.coarseClassDetector = true;
        // ReleaseTask is only posted to ThreadManager, so it may run after the synchronous clears
        // below. Those clears must not depend on it having finished.
        ThreadManager.post(3, new ReleaseTask());
        ReleaseHelper.clear();
        SearchRequestManager.getInstance().release();
    }

    @Override
    public ChatNativeCameraHelper getChatNativeCameraHelper() {
        return mChatNativeCameraHelper;
    }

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
}
