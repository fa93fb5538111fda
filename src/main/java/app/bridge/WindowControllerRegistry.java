/*
 * Binds window controllers to the controller manager inherited as viewController. Each register
 * call pairs a controller class with an array of message ids it receives and an array of
 * notification ids it observes. registerDeferredControllers is the entry point and performs every
 * registration in one pass. Controllers are passed as classes, not instances, so this code
 * constructs none of them. Ids come from MessageDef and NotificationDef together with the
 * app-level PageEventIds and NotificationIds.
 */
package app.bridge;

import app.notification.NotificationIds;
import app.notification.PageEventIds;
import com.meltabex.homepage.SKHomePageController;
import com.alrivik.feature.account.SKAccountController;
import com.alrivik.feature.aichat.AICaptureConfirmationController;
import com.alrivik.feature.aichat.crop.AICameraCropController;
import com.alrivik.feature.cameraasset.util.ClearStackHelperController;
import com.alrivik.feature.cameraasset.window.AssetsAddProgressController;
import com.alrivik.feature.filepicker.FilePickerController;
import com.alrivik.feature.filepicker.camera.QFilePickerController;
import com.alrivik.feature.filepicker.camera.image.PhotoPreCtrl;
import com.alrivik.feature.filepicker.camera.sort.ScankPhotoSortController;
import com.alrivik.feature.filepicker.fileconvert.FileConvertController;
import com.alrivik.feature.heartrate.HeartRateDetectController;
import com.alrivik.feature.qrcode.QrCodeController;
import com.alrivik.feature.study.compass.CompassCameraWindowController;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.edit.CyleRioController;
import com.alrivik.feature.study.edit.crop.PaperCropController;
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewController;
import com.alrivik.feature.study.edit.sign.edit.SignEditController;
import com.alrivik.feature.study.edit.sign.write.SignWriteNameController;
import com.alrivik.feature.study.imagepicker.ImagePickerController;
import com.alrivik.feature.study.imagepicker.folder.FolderSelectController;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.certificate.dialog.CertificatePurchaseController;
import com.alrivik.feature.study.main.certificate.edit.CertificateEditWindowController;
import com.alrivik.feature.study.main.certificate.task.crop.SelfieCropController;
import com.alrivik.feature.study.main.commonweb.CommonWebViewResultController;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewController;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditController;
import com.alrivik.feature.study.main.oralcalculation.sample.CalculationSampleController;
import com.alrivik.feature.study.main.paint.PaintRemoveController;
import com.alrivik.feature.study.main.posephoto.edit.PosePhotoEditWindowController;
import com.alrivik.feature.study.main.practice.QuesEditController;
import com.alrivik.feature.study.main.recover.CameraRecoverController;
import com.alrivik.feature.study.main.standard.CommonCameraResultController;
import com.alrivik.feature.study.main.translation.TranslationResultController;
import com.alrivik.feature.study.main.translation.outline.TransOutlineController;
import com.alrivik.feature.study.main.universal.common.CommonWordResultController;
import com.alrivik.feature.study.main.universal.result.UniversalResultController;
import com.alrivik.feature.study.pdf.setting.PDFSettingController;
import com.alrivik.feature.study.result.CameraResultController;
import com.alrivik.feature.study.share.loading.ScanLoadingPrepareController;
import com.alrivik.feature.study.share.nozip.PdfFileNoCompressController;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickController;
import com.alrivik.feature.study.shareexport.CameraShareExportController;
import com.alrivik.feature.wximport.WXImportController;
import com.alrivik.p3dengine.P3DGameController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Registers each window controller with the messages it handles and the notifications it listens to.
 */
public class WindowControllerRegistry extends ControllerRegistry {

    /** The window controllers wait for the second start phase. */
    @Override
    public void registerDeferredControllers() {
        // Delegates to the public registerWindowControllers, so the same registrations can also be
        // run by calling that method directly.
        registerWindowControllers();
    }

    /**
     * Registrations run in the order written. Notification ids are shared between controllers
     * here, while each register call lists its own messages. A null array stands in any slot where
     * a controller has no ids of that kind.
     */
    public void registerWindowControllers() {
        // Local alias for the inherited manager; every register call below goes through it.
        com.alrivik.ui.base.controller.ControllerManager registry = this.viewController;
        // FilePickerController receives seven messages: the normal picker, the path-selecting
        // picker, the selected-path result, generic and camera file picks, a file fetch and an
        // upload request. It also observes theme changes.
        registry.register(new int[]{MessageDef.MSG_JS_OPEN_FILE_PICKER_WINDOW_NORMAL, MessageDef.MSG_JS_OPEN_FILE_PICKER_WINDOW_SELECT_PATH, MessageDef.MSG_JS_FILE_PICKER_PATH_SELECTED, MessageDef.MSG_PICK_FILE, MessageDef.MSG_JS_FILE_GET_FILE, MessageDef.MSG_JS_MTOP_UPLOAD_FILE, MessageDef.MSG_CAMERA_PICK_FILE}, new int[]{NotificationDef.N_THEME_CHANGE}, FilePickerController.class);
        // QFilePickerController takes PDF and common file picks and also hears PDF import and PDF
        // select notifications.
        registry.register(new int[]{MessageDef.MSG_JS_PICK_FILE_PDF, MessageDef.MSG_PICK_COMMON_FILE}, new int[]{NotificationDef.N_PDF_IMPORT_EVENT, NotificationDef.N_PDF_SELECT_EVENT}, QFilePickerController.class);
        // N_THEME_CHANGE is also given to FilePickerController above, so both controllers observe
        // it.
        registry.register(new int[]{MessageDef.MSG_OPEN_CAMERA_IMAGE_PICKER, MessageDef.MSG_OPEN_COMMON_IMAGE_PICKER, MessageDef.MSG_OPEN_PIC_EDIT_IAMGE_PICKER, MessageDef.MSG_CLOSE_IMAGE_PICKER_WINDOW, MessageDef.MSG_OPEN_CAMERA_IMAGE_PICKER_FROM_JS}, new int[]{NotificationDef.N_THEME_CHANGE}, ImagePickerController.class);
        // Only the second slot is null, so this controller takes one message and observes nothing.
        registry.register(new int[]{MessageDef.MSG_OPEN_IAMGE_FOLDER_PICKER}, null, FolderSelectController.class);
        // P3DGameController opens a game window and creates and destroys an embedded game. It also
        // observes N_FOREGROUND_CHANGE, which SKHomePageController observes too.
        registry.register(new int[]{MessageDef.MSG_OPEN_P3D_GAME_WINDOW, MessageDef.MSG_INIT_EMBED_P3D_GAME, MessageDef.MSG_DESTROY_EMBED_P3D_GAME}, new int[]{NotificationDef.N_FOREGROUND_CHANGE}, P3DGameController.class);
        // StudyWindowController mixes MessageDef ids with PageEventIds.MSG_STUDY_WINDOW_EVENT. It
        // takes web-to-native messages together with the messages that register and unregister
        // them.
        registry.register(new int[]{MessageDef.MSG_INIT_CAMERA_CONTROLLER, MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW, MessageDef.MSG_CLOSE_CURRENT_TOP_STUDY_CAMERA_WINDOW, PageEventIds.MSG_STUDY_WINDOW_EVENT, MessageDef.MSG_WEB_TO_NATIVE_MSG, MessageDef.MSG_REGISTER_WEB_TO_NATIVE_MSG, MessageDef.MSG_UNREGISTER_WEB_TO_NATIVE_MSG}, null, StudyWindowController.class);
        // Only opening and the crop event route here; MSG_CLOSE_CAMERA_CROP_WINDOW is given to
        // PaperCropController further down.
        registry.register(new int[]{MessageDef.MSG_OPEN_CAMERA_CROP_WINDOW, PageEventIds.MSG_CAMERA_CROP_EVENT}, null, CameraCropController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_COMMON_WEBVIEW_RESULT_WINDOW}, null, CommonWebViewResultController.class);
        // Opening and dismissing the purchase window both route to one controller.
        registry.register(new int[]{MessageDef.MSG_OPEN_PURCHASE_WINDOW, MessageDef.MSG_DISMISS_PURCHASE_WINDOW}, null, CertificatePurchaseController.class);
        // This member-info notification trio is also observed by PDFExportPreviewController,
        // SignEditController and CyleRioController.
        registry.register(new int[]{MessageDef.MSG_OPEN_PAINT_WINDOW}, new int[]{NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED, NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED, NotificationDef.N_CAMERA_MEMBER_INFO_CHANGED}, PaintRemoveController.class);
        // This and the next three registrations each take a single open message and no
        // notifications.
        registry.register(new int[]{MessageDef.MSG_OPEN_UNIVERSAL_RESULT_WINDOW}, null, UniversalResultController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_COMMON_WORD_RESULT_WINDOW}, null, CommonWordResultController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_TRANS_OUTLINE_WINDOW}, null, TransOutlineController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_COMBINE_IMAGE_PREVIEW}, null, LongImagePreviewController.class);
        // Progress, success and failure notifications for asset uploads all reach the same
        // controller that opens the loading window.
        registry.register(new int[]{MessageDef.MSG_OPEN_ASSETS_LOADING_WINDOW}, new int[]{NotificationDef.N_ASSET_UPLOAD_PROGRESS, NotificationDef.N_ASSET_UPLOAD_SUCCESS, NotificationDef.N_ASSET_UPLOAD_FAILED}, AssetsAddProgressController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_PDF_EXPORT_PREVIEW}, new int[]{NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED, NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED, NotificationDef.N_CAMERA_MEMBER_INFO_CHANGED}, PDFExportPreviewController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_SIGN_WINDOW}, null, SignWriteNameController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_SIGN_EDIT_WINDOW}, new int[]{NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED, NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED, NotificationDef.N_CAMERA_MEMBER_INFO_CHANGED}, SignEditController.class);
        // CyleRioController has the longest notification list: login success, failure and cancel;
        // logout; bind-login failure and cancel; the member-info trio; and the bind-mobile
        // outcomes. It also takes two PageEventIds besides its open message.
        registry.register(new int[]{MessageDef.MSG_OPEN_PAPER_EDIT_WINDOW, PageEventIds.MSG_OPEN_PAPER_EDIT, PageEventIds.MSG_OPEN_WORD_TAB}, new int[]{NotificationDef.ACCOUNT_LOGIN_SUCCESS, NotificationDef.ACCOUNT_LOGIN_FAIL, NotificationDef.ACCOUNT_LOGOUT_SUCCESS, NotificationDef.ACCOUNT_LOGIN_CANCEL, NotificationDef.ACCOUNT_BIND_LOGIN_FAIL, NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL, NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED, NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED, NotificationDef.N_CAMERA_MEMBER_INFO_CHANGED, NotificationDef.ACCOUNT_BIND_MOBILE_SUCCESS, NotificationDef.ACCOUNT_BIND_MOBILE_CANCEL, NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE}, CyleRioController.class);
        // Besides opening the paper crop window, PaperCropController closes the camera crop
        // window, dismisses the loading crop window and pops back to the OCR result page.
        registry.register(new int[]{MessageDef.MSG_OPEN_PAPER_CROP_WINDOW, MessageDef.MSG_CLOSE_CAMERA_CROP_WINDOW, MessageDef.MSG_DISMISS_LOADING_CROP_WINDOW, MessageDef.MSG_POP_TO_OCR_RESULT_PAGE_WINDOW}, null, PaperCropController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_PDF_SETTING_WINDOW}, null, PDFSettingController.class);
        // Opening and exporting the license card both route here.
        registry.register(new int[]{MessageDef.MSG_OPEN_LICENSE_CARD_EDIT_WINDOW, MessageDef.MSG_LICENSE_CARD_EXPORT}, null, LicenseCardEditController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_CALCULATION_SAMPLE_WINDOW}, null, CalculationSampleController.class);
        // Starting a selfie session routes here, while showing and closing the selfie crop go to
        // SelfieCropController below.
        registry.register(new int[]{MessageDef.MSG_OPEN_CERTIFICATE_EDIT_WINDOW, MessageDef.MSG_START_SELFIE_SESSION}, null, CertificateEditWindowController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_POSE_PHOTO_EDIT_WINDOW}, null, PosePhotoEditWindowController.class);
        // PhotoPreCtrl takes both open variants, with and without config, plus its PageEventIds
        // event.
        registry.register(new int[]{MessageDef.MSG_OPEN_PHOTO_PRE_WINDOW, MessageDef.MSG_OPEN_PHOTO_PRE_WINDOW_WITH_CONFIG, PageEventIds.MSG_PHOTO_PRE_EVENT}, null, PhotoPreCtrl.class);
        registry.register(new int[]{PageEventIds.MSG_SHOW_SCANK_PHOTO_SORT_WINDOW}, null, ScankPhotoSortController.class);
        // From here through PdfImagePickController, each controller takes one message and no
        // notifications.
        registry.register(new int[]{MessageDef.MSG_COMMON_OPEN_CAMERA_RESULT_WINDOW}, null, CommonCameraResultController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW}, null, CameraResultController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_IMAGE_CONVERT_LOADING}, null, ScanLoadingPrepareController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_PDF_NOT_ZIP}, null, PdfFileNoCompressController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_PDF_IMAGE_PICK}, null, PdfImagePickController.class);
        // CameraShareExportController takes four MessageDef ids for opening and going back, and
        // four PageEventIds for share-export event, update, request and result.
        registry.register(new int[]{MessageDef.MSG_CAMERA_OPEN_SHAREEXPORT_WINDOW, MessageDef.MSG_CAMERA_OPEN_SHAREEXPORT_WINDOW_FOR_PHOTO, MessageDef.MSG_CAMERA_SHAREEXPORT_WINDOW_GOBACK, MessageDef.MSG_CAMERA_OPEN_SHAREEXPORT_TAG_WINDOW, PageEventIds.MSG_SHARE_EXPORT_EVENT, PageEventIds.MSG_SHARE_EXPORT_UPDATE, PageEventIds.MSG_SHARE_EXPORT_REQUEST, PageEventIds.MSG_SHARE_EXPORT_RESULT}, null, CameraShareExportController.class);
        registry.register(new int[]{PageEventIds.MSG_SHOW_SELFIE_CROP, PageEventIds.MSG_CLOSE_SELFIE_CROP}, null, SelfieCropController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_TRANSLATE_WINDOW}, null, TranslationResultController.class);
        // Two general window-stack operations route here: clearing the stack to a tagged window
        // and popping the current window.
        registry.register(new int[]{MessageDef.MSG_CLEAR_STACK_TO_WINDOW_BY_TAG, MessageDef.MSG_POP_CURRENT_WINDOW}, null, ClearStackHelperController.class);
        registry.register(new int[]{MessageDef.MSG_OPEN_HEART_RATE_DETECT_WINDOW}, null, HeartRateDetectController.class);
        registry.register(new int[]{MessageDef.MSG_HOMEPAGE_CHECK_CAMERA_RECOVER}, null, CameraRecoverController.class);
        // Besides the two QR code messages, QrCodeController also receives
        // MSG_ON_IMAGE_CHOOSER_RESULT.
        registry.register(new int[]{MessageDef.MSG_QRCODE, MessageDef.MSG_QRCODE_ANALYZE_IMAGE_QRCODE, MessageDef.MSG_ON_IMAGE_CHOOSER_RESULT}, null, QrCodeController.class);
        // Opening the web camera window and its JS calls share one controller.
        registry.register(new int[]{MessageDef.MSG_OPEN_WEB_CAMERA_WINDOW, MessageDef.MSG_WEB_CAMERA_JS_CALL}, null, CompassCameraWindowController.class);
        registry.register(new int[]{PageEventIds.WX_IMPORT}, null, WXImportController.class);
        registry.register(new int[]{PageEventIds.MSG_QUES_EDIT_EVENT}, null, QuesEditController.class);
        // This is the only registration with a null message array. SKAccountController reacts to
        // notifications alone, and shares N_ACCOUNT_STATE_EVENT with SKHomePageController.
        registry.register(null, new int[]{NotificationDef.ACCOUNT_LOGIN_SUCCESS, NotificationDef.ACCOUNT_LOGOUT_SUCCESS, NotificationIds.N_ACCOUNT_STATE_EVENT}, SKAccountController.class);
        registry.register(new int[]{PageEventIds.OPEN_AI_CAPTURE_CONFIRMATION}, null, AICaptureConfirmationController.class);
        registry.register(new int[]{PageEventIds.OPEN_CROP_WINDOW}, null, AICameraCropController.class);
        // Opening the convert window and opening its edit window both route to
        // FileConvertController.
        registry.register(new int[]{MessageDef.MSG_OPEN_FILE_CONVERT_WINDOW, MessageDef.MSG_OPEN_FILE_CONVERT_EDIT_WINDOW}, null, FileConvertController.class);
        // SKHomePageController takes seven home page PageEventIds and observes seven
        // notifications. Its login and logout ids are shared with SKAccountController and
        // CyleRioController, and its foreground id with P3DGameController.
        registry.register(new int[]{PageEventIds.MSG_HOME_PAGE_EVENT, PageEventIds.MSG_HOME_PAGE_UPDATE, PageEventIds.MSG_HOME_PAGE_REQUEST, PageEventIds.MSG_HOME_PAGE_RESULT, PageEventIds.MSG_HOME_PAGE_ACTION, PageEventIds.MSG_HOME_PAGE_COMMAND, PageEventIds.MSG_HOME_PAGE_QUERY}, new int[]{NotificationDef.ACCOUNT_LOGIN_SUCCESS, NotificationDef.ACCOUNT_LOGOUT_SUCCESS, NotificationDef.N_FOREGROUND_CHANGE, NotificationDef.ACCOUNT_PROFILE_CHANGE, NotificationIds.N_ACCOUNT_STATE_EVENT, NotificationIds.N_HOME_PAGE_EVENT, NotificationIds.N_HOME_PAGE_UPDATE}, SKHomePageController.class);
    }
}
