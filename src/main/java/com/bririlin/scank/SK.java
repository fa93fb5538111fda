/*
 * SK is the HostServices implementation that hands the host one object per service interface.
 * Construction runs in a fixed order. The instance initializer installs a new ScankDependencies in
 * ScankHolder. The constructor then registers seven bridges and a ready flag with BridgeRegistry,
 * installs a ScanServices in MeltaBexHolder, and finally creates the service objects held in final
 * fields. Most getters return those constructor-built objects, so repeated calls give the same
 * instance; a few build a new object per call or return a static instance owned elsewhere.
 * onHostRelease resets two debug-menu flags and releases search and helper state.
 */
package com.bririlin.scank;

import android.content.Context;

import androidx.annotation.Keep;

import com.bririlin.scank.module.SKAppStateListener;
import com.alrivik.config.ReleaseConfig;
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

import hostapi.AIChatService;
import hostapi.HostAccountManager;
import hostapi.AiVqaHelper;
import hostapi.ARTrace;
import hostapi.AssetHelper;
import app.model.BitmapHelper;
import hostapi.ChatDocWeChatService;
import hostapi.ChatNativeCameraHelper;
import hostapi.ChatStartupStatHelper;
import hostapi.ControllerRegister;
import hostapi.DeeplinkRegister;
import hostapi.Developer;
import hostapi.FlutterHelper;
import hostapi.HomeSniffer;
import hostapi.ImagePickerJumper;
import hostapi.ImageViewModelJumper;
import hostapi.JSApiRegister;
import hostapi.JpegHelper;
import hostapi.MemberHelper;
import hostapi.MiniGameHelper;
import hostapi.OfficeHelper;
import hostapi.OpenHandler;
import hostapi.P3DHelper;
import hostapi.PdfHelper;
import hostapi.PhotoRequest;
import hostapi.QRCodeHelper;
import hostapi.RecoveryHelper;
import hostapi.SKFeatureHelper;
import hostapi.StartupHelper;
import hostapi.StatHelper;
import hostapi.TakePhotoService;
import hostapi.UserOpHelper;
import hostapi.WebCache;
import hostapi.WebDialog;
import hostapi.WebEmbedCore;

import releasehelper.ReleaseHelper;

import releasetask.ReleaseTask;

import searchrequest.SearchRequestManager;

import skimpl.DeeplinkRegisterImpl;
import skimpl.DeveloperImpl;
import skimpl.FlutterImpl;
import skimpl.HomeSnifferImpl;
import skimpl.ImagePickerJumperImpl;
import skimpl.ImageViewModelJumperImpl;
import skimpl.JpegImpl;
import skimpl.MemberImpl;
import skimpl.MiniGameImpl;
import skimpl.RecoveryImpl;
import skimpl.StartupBridge;
import skimpl.StatImpl;
import skimpl.WebEmbedCoreImpl;

import com.alrivik.feature.aichat.AIChatSendHandler;
import app.bridge.ActivityWeakRefListener;
import app.bridge.BitmapHelperImpl;
import app.bridge.CameraAccountAdapter;
import app.bridge.CertificateDialogHelper;
import app.bridge.DefaultBridgeListener;
import app.bridge.EmptyBridgeListener;
import app.bridge.HistoryRecorder;
import skimpl.JsApiRegisterImpl;
import app.bridge.PdfSavePathResolver;
import app.bridge.PhotoTaskRequester;
import app.bridge.RetainLoginChecker;
import app.bridge.SnifferBubbleHolder;
import app.bridge.BrivaNixCacheBridge;
import app.bridge.WebCameraUrlFilter;
import app.bridge.WindowControllerRegistry;
import asset.AssetHelperImpl;
import aichat.CameraOpener;
import host.HostServices;
import appstate.AppStateMonitor;
import bridge.AccountBridgeImpl;
import bridge.AssetBridgeImpl;
import bridge.BridgeRegistry;
import bridge.CalraTroImpl;
import bridge.GlideImageLoader;
import skbridge.AttachmentComponent;
import skbridge.ShareBridgeImpl;

@Keep
public class SK implements HostServices {

    /**
     * This field is final; like the other services it is assigned in the constructor.
     */
    private final ChatNativeCameraHelper mChatNativeCameraHelper;

    {
        // Instance initializers run before the constructor body. So this block installs
        // ScankHolder's dependencies before the constructor builds any of the services below.
        // Each SK construction installs a new ScankDependencies and replaces whatever ScankHolder
        // held before.
        ScankHolder.setInstance(new ScankDependencies());
    }

    /**
     * Built once in the constructor as an SKAppStateListener; getAppStateListener returns this
     * same object on every call.
     */
    private final AppStateMonitor.Listener mAppStateListener;

    @Override
    public AppStateMonitor.Listener getAppStateListener() {
        return mAppStateListener;
    }

    /**
     * Holds a JsApiRegisterImpl created in the constructor; the getter below returns that same
     * object each time.
     */
    private final JSApiRegister mSKJsApiRegister;

    @Override
    public JSApiRegister getJSApiRegister() {
        return mSKJsApiRegister;
    }

    private final WebCache mWebCache;

    @Override
    public WebCache getWebCache() {
        return mWebCache;
    }

    private final OpenHandler mOpenHandler;

    @Override
    public OpenHandler getOpenHandler() {
        return mOpenHandler;
    }

    private final P3DHelper mP3D;

    @Override
    public P3DHelper getP3D() {
        return mP3D;
    }

    private final BitmapHelper mBitmapCreator;

    @Override
    public BitmapHelper getBitmapHelper() {
        return mBitmapCreator;
    }

    private final ARTrace mARTrace;

    @Override
    public ARTrace getARTrace() {
        return mARTrace;
    }

    private final PdfHelper mPDF;

    @Override
    public PdfHelper getPDF() {
        return mPDF;
    }

    private final QRCodeHelper mQRCode;
    @Override
    public QRCodeHelper getQRCode() {
        return mQRCode;
    }

    private final MemberHelper mMember;
    @Override
    public MemberHelper getMember() {
        return mMember;
    }

    private final StatHelper mStat;

    @Override
    public StatHelper getStat() {
        return mStat;
    }

    private final WebEmbedCore mWebEmbedCore;

    @Override
    public WebEmbedCore getWebEmbedCore() {
        return mWebEmbedCore;
    }

    private final Developer mDeveloper;

    @Override
    public Developer getDeveloper() {
        return mDeveloper;
    }

    /**
     * Unlike the field-backed getters, this creates a new ImagePickerJumperImpl on every call, so
     * no instance is shared between callers.
     */
    @Override
    public ImagePickerJumper getImagePickerJumper() {
        return new ImagePickerJumperImpl();
    }

    /**
     * Also creates a new object per call rather than reusing one held by SK.
     */
    @Override
    public ImageViewModelJumper getImageViewModelJumper() {
        return new ImageViewModelJumperImpl();
    }

    private final OfficeHelper mOffice;

    @Override
    public OfficeHelper getOffice() {
        return mOffice;
    }

    /**
     * Returns the static JpegImpl.instance, which is not created by SK, so every SK instance hands
     * out the same object.
     */
    @Override
    public JpegHelper getJpeg() {
        return JpegImpl.instance;
    }

    private final RecoveryHelper mRecovery;
    @Override
    public RecoveryHelper getRecovery() {
        return mRecovery;
    }

    private final ControllerRegister mControllerRegister;

    @Override
    public ControllerRegister getControllerRegister() {
        return mControllerRegister;
    }

    private final MiniGameHelper mMiniGame;

    @Override
    public MiniGameHelper getMiniGame() {
        return mMiniGame;
    }

    private final StartupHelper mStartup;

    @Override
    public StartupHelper getStartup() {
        return mStartup;
    }

    private final FlutterHelper mFlutter;

    @Override
    public FlutterHelper getFlutter() {
        return mFlutter;
    }

    private final DeeplinkRegister mDeeplinkRegister;
    @Override
    public DeeplinkRegister getDeeplinkRegister() {
        return mDeeplinkRegister;
    }

    private final UserOpHelper mUserOpHelper;
    @Override
    public UserOpHelper getUserOpHelper() {
        return mUserOpHelper;
    }

    private final AssetHelper mAssetHelper;
    @Override
    public AssetHelper getAssetHelper() {
        return mAssetHelper;
    }

    private final HostAccountManager mSKAccountManager;
    @Override
    public HostAccountManager getAccountManager() {
        return mSKAccountManager;
    }

    private final AiVqaHelper mAiVqaHelper;
    @Override
    public AiVqaHelper getAiVqaHelper(){
        return mAiVqaHelper;
    }

    private final PhotoRequest mSKPhotoRequest;
    @Override
    public PhotoRequest getPhotoRequest() {
        return mSKPhotoRequest;
    }

    /**
     * The directory is looked up through TempImageSaver for the "common" category on each call; SK
     * caches nothing here.
     */
    @Override
    public String getTempDefaultSaveDir() {
        return TempImageSaver.forCategory("common").getDirectory();
    }

    private final SKFeatureHelper mSKFeatureHelper;
    @Override
    public SKFeatureHelper getSKFeatureHelper() {
        return mSKFeatureHelper;
    }

    /**
     * The return type is written fully qualified because the imported name PaintRemoverHelper
     * refers to the alinnkit class. That class's static instance is returned as the hostapi type.
     */
    @Override
    public hostapi.PaintRemoverHelper getPaintRemoverHelper() {
        return PaintRemoverHelper.instance;
    }

    private final WebDialog mWebDialog;

    @Override
    public WebDialog getWebDialog() {
        return mWebDialog;
    }

    private final TakePhotoService mTakePhotoService;
    @Override
    public TakePhotoService getTakePhotoService() {
        return mTakePhotoService;
    }

    private final ChatStartupStatHelper mChatStartupStatHelper;
    @Override
    public ChatStartupStatHelper getChatStartupStatHelper(){
        return mChatStartupStatHelper;
    }

    private final AIChatService mAIChatService;

    @Override
    public AIChatService getAIChatService() {
        return mAIChatService;
    }

    private final ChatDocWeChatService mChatDocWeChatService;
    @Override
    public ChatDocWeChatService getChatDocWeChatService() {
        return mChatDocWeChatService;
    }
    /**
     * A new HomeSnifferImpl is created on each call.
     */
    @Override
    public HomeSniffer createHomeSniffer() {
        return new HomeSnifferImpl();
    }

    /**
     * Each call builds a new SnifferBubbleHolder tied to the given context, so the view lives with
     * that context rather than with SK.
     */
    @Override
    public HomeSniffer.SnifferView createHomeSnifferView(Context context) {
        return new SnifferBubbleHolder(context);
    }

    /**
     * The detector is fetched from ImageDetectorHolder at call time and not stored in SK, so
     * callers get whatever the holder has when they ask.
     */
    @Override
    public com.alrivik.feature.study.main.detector.image.ImageDetector getWebDetector() {
        return ImageDetectorHolder.get();
    }

    /**
     * SK keeps no camera history of its own; clearing is delegated to the shared
     * SearchRequestManager.
     */
    @Override
    public void onClearCameraHistory() {
        SearchRequestManager.getInstance().clearHistory(null);
    }

    /**
     * The release steps run in this order. The debug flags are reset, a ReleaseTask is handed to
     * ThreadManager for the THREAD_NORMAL thread instead of running here, and then ReleaseHelper
     * and SearchRequestManager are released within this call.
     */
    @Override
    public void onHostRelease() {
        //debug菜单配置重置
        BrivaNixDebugMenu.qrCodeDetector = true;
        // Both detector flags are static fields of BrivaNixDebugMenu, so this reset is seen by
        // every reader in the process, not only by this SK.
        BrivaNixDebugMenu.coarseClassDetector = true;
        // The ReleaseTask is posted to a ThreadManager thread, not run inline, so its work is not
        // guaranteed to be done when onHostRelease returns.
        ThreadManager.post(ThreadManager.THREAD_NORMAL, new ReleaseTask());
        ReleaseHelper.clear();
        // The manager is reached through getInstance(), so this releases the one shared instance
        // that onClearCameraHistory also uses.
        SearchRequestManager.getInstance().release();
    }

    @Override
    public ChatNativeCameraHelper getChatNativeCameraHelper() {
        return mChatNativeCameraHelper;
    }

    /**
     * The instance initializer has already replaced ScankHolder's dependencies before this body
     * starts. Here the bridge registry and MeltaBexHolder are set up before any service field is
     * created, so a service whose constructor reads them finds them in place.
     */
    public SK() {
        // The builder collects seven bridge objects and a ready flag; nothing reaches
        // BridgeRegistry until init receives the finished builder.
        final BridgeRegistry.BridgeBuilder builder = new BridgeRegistry.BridgeBuilder();
        builder.setWebPageBridge(new ScanActions());
        builder.setAssetBridge(new AssetBridgeImpl());
        builder.setCalraTro(new CalraTroImpl());
        builder.setAccountBridge(new AccountBridgeImpl());
        builder.setScanMemberBridge(new AttachmentComponent());
        builder.setImageLoader(new GlideImageLoader());
        builder.setRecoverBridge(new ShareBridgeImpl());
        // The ready flag comes from ReleaseConfig.isDevRelease(), so its value depends on the
        // build configuration rather than on anything SK does at runtime.
        builder.setReady(ReleaseConfig.isDevRelease());
        BridgeRegistry.init(builder);

        // Each SK construction installs a new ScanServices, replacing whatever MeltaBexHolder held
        // before, the same way ScankHolder is replaced.
        MeltaBexHolder.setInstance(new ScanServices());

        // Every field assigned from here on is final. Java requires each one to be assigned
        // exactly once on every constructor path, so a newly added service field must get its
        // assignment here or the class will not compile.
        mAppStateListener = new SKAppStateListener();
        mSKJsApiRegister = new JsApiRegisterImpl();
        mWebCache = new BrivaNixCacheBridge();
        mOpenHandler = new WebCameraUrlFilter();
        mP3D = new ActivityWeakRefListener();
        mBitmapCreator = new BitmapHelperImpl();
        mARTrace = new HistoryRecorder();
        mPDF = new PdfSavePathResolver();
        mQRCode = new EmptyBridgeListener();
        mMember = new MemberImpl();
        mStat = new StatImpl();
        mWebEmbedCore = new WebEmbedCoreImpl();
        mDeveloper = new DeveloperImpl();
        mOffice = new DefaultBridgeListener();
        mRecovery = new RecoveryImpl();
        mControllerRegister = new WindowControllerRegistry();
        mMiniGame = new MiniGameImpl();
        mStartup = new StartupBridge();
        mFlutter = new FlutterImpl();
        mDeeplinkRegister = new DeeplinkRegisterImpl();
        mUserOpHelper = new RetainLoginChecker();
        mAssetHelper = new AssetHelperImpl();
        mSKAccountManager = new CameraAccountAdapter();
        mAiVqaHelper = new AiVqaHelperImpl();
        mSKPhotoRequest = new PhotoTaskRequester();
        mSKFeatureHelper = new SKFeatureHelperImpl();
        mChatNativeCameraHelper = new CameraOpener();
        // This is the only service field taken from an existing shared INSTANCE rather than
        // created with new, so all SK instances share this dialog helper.
        mWebDialog = CertificateDialogHelper.INSTANCE;
        mTakePhotoService = new ChatFilePicker();
        mChatStartupStatHelper = new ChatStartupStat();
        mAIChatService = new AIChatSendHandler();
        mChatDocWeChatService = new ChatDocWeChatServiceImpl();
    }

}
