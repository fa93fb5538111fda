/*
 * Declares the services a host application provides to this module, from account and membership
 * access to camera, document, image, web, startup and stats helpers. Nearly every member is a
 * no-argument getter for one helper type, so a caller fetches a service and then works through
 * that helper's own API. HostServicesRegistry stores one implementation for global lookup. Two
 * void members at the end are notifications into the host rather than lookups.
 */
package host;

import android.content.Context;

import appstate.AppStateMonitor;
import hostapi.AIChatService;
import hostapi.ARTrace;
import hostapi.AiVqaHelper;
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
import hostapi.HostAccountManager;
import hostapi.ImagePickerJumper;
import hostapi.ImageViewModelJumper;
import hostapi.JSApiRegister;
import hostapi.JpegHelper;
import hostapi.MemberHelper;
import hostapi.MiniGameHelper;
import hostapi.OfficeHelper;
import hostapi.OpenHandler;
import hostapi.P3DHelper;
import hostapi.PaintRemoverHelper;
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

public interface HostServices {
    HomeSniffer createHomeSniffer();

    /**
     * This is the only member that takes an argument: the caller supplies the Context.
     */
    HomeSniffer.SnifferView createHomeSnifferView(Context context);

    AIChatService getAIChatService();

    ARTrace getARTrace();

    HostAccountManager getAccountManager();

    AiVqaHelper getAiVqaHelper();

    AppStateMonitor.Listener getAppStateListener();

    AssetHelper getAssetHelper();

    BitmapHelper getBitmapHelper();

    ChatDocWeChatService getChatDocWeChatService();

    ChatNativeCameraHelper getChatNativeCameraHelper();

    ChatStartupStatHelper getChatStartupStatHelper();

    ControllerRegister getControllerRegister();

    DeeplinkRegister getDeeplinkRegister();

    Developer getDeveloper();

    FlutterHelper getFlutter();

    ImagePickerJumper getImagePickerJumper();

    ImageViewModelJumper getImageViewModelJumper();

    JSApiRegister getJSApiRegister();

    JpegHelper getJpeg();

    MemberHelper getMember();

    MiniGameHelper getMiniGame();

    OfficeHelper getOffice();

    OpenHandler getOpenHandler();

    P3DHelper getP3D();

    PdfHelper getPDF();

    PaintRemoverHelper getPaintRemoverHelper();

    PhotoRequest getPhotoRequest();

    QRCodeHelper getQRCode();

    RecoveryHelper getRecovery();

    SKFeatureHelper getSKFeatureHelper();

    StartupHelper getStartup();

    StatHelper getStat();

    TakePhotoService getTakePhotoService();

    /**
     * Marked deprecated; it gives a plain String rather than a helper object.
     */
    @Deprecated
    String getTempDefaultSaveDir();

    UserOpHelper getUserOpHelper();

    WebCache getWebCache();

    com.alrivik.feature.study.main.detector.image.ImageDetector getWebDetector();

    WebDialog getWebDialog();

    WebEmbedCore getWebEmbedCore();

    /**
     * These two void members return nothing and carry no data. The interface does not define when
     * callers must invoke them.
     */
    void onClearCameraHistory();

    void onHostRelease();
}
