package com.alrivik.office.module;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import java.util.Map;

/**
 * What the office viewer asks of the app: its environment (activity, task style, folders), toasts,
 * stats, and the actions that leave the viewer (open a PDF or image, send a file to the computer
 * or another app, convert, save as, feedback).
 */
public interface IOfficeProxyHandler {

    /** The viewer's activity started; actionCallback hears the results of the actions it asks for. */
    void onInitOfficeActivity(Activity activity, Lifecycle lifecycle, IOfficeActionCallback actionCallback);

    boolean isEnableUCOfficeMultiProcess();

    boolean isOfficeActive();

    void applyTaskDescriptionStyle(Activity activity, int docType);

    boolean applyTaskDescriptionStyleV2(Activity activity, int docType);

    void onFileOpen(String filePath);

    /** The app's own folder for files. */
    String getQuarkDir();

    void showToast(String text);

    void showToast(String text, int duration);

    boolean needCollectImprovementOpinion();

    void uploadCrashTrace(String message, Throwable throwable);

    void updateStatBizParams(Map<String, String> params);

    void utStatOpenFileResult(boolean success, long openCost, long fileSize, String errorMsg, boolean fromCache);

    void utStatCustomEvent(String eventId, String category, String eventName, Map<String, String> extras);

    void utStatExposureEvent(String eventId, String category, String eventName, Map<String, String> extras);

    void utStatClickEvent(String eventId, String category, String eventName, Map<String, String> extras);

    void utStatSendToPCDialogClick(Map<String, String> params);

    void openCollectOpinionPage();

    void openPdf(String filePath);

    void openPrivacyLicence();

    void openFeedback(String content);

    boolean sendToPC(String filePath, int fileType, int source, int flags);

    void checkSendToPCDetail();

    void visitFileOnPC();

    void checkSendToPCFailure();

    void convertPdf(String filePath);

    void openFileToOtherApp(String filePath, String fileType);

    void sendFileToOtherApp(String filePath);

    void openImageChooser();

    void openImage(String filePath);

    void saveAs(String filePath);
}
