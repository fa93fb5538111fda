/*
 * Single access point for the chat subsystem's services: QA, feedback and sending, resources, web
 * views, logging, messages, users, tourists, slides, auth, updates, storage, sharing and
 * preloading. ServiceHolder returns the process-wide instance by casting QcGlobal.INSTANCE to this
 * type. Configuration flows in through init, and getConfig and getConfigOrNull expose it
 * afterwards.
 */
package app.chat.model;

import com.bririlin.qc.api.QcPreloadService;
import com.bririlin.qc.api.QcObserver;
import com.bririlin.qc.api.QcUpdateService;
import com.bririlin.qc.ppt.PptApi;
import com.bririlin.qc.service.MsgShareFileExporter;
import com.bririlin.qc.service.QcEmptyService;
import com.bririlin.qc.service.QcMsgDetailService;
import com.bririlin.qc.service.QcQAFeedbackService;
import com.bririlin.qc.service.QcQASendService;
import com.bririlin.qc.service.QcRagService;
import com.bririlin.qc.service.SessionServiceImpl;
import com.bririlin.qc.share.QcShareService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcServices {
    @NotNull
    QaService getQaService();

    @NotNull
    ClientConfig getConfig();

    @NotNull
    FeedbackService getFeedbackService();

    @NotNull
    QcQASendService getQaSendService();

    @NotNull
    DownloadService getResourceService();

    @NotNull
    WebViewService getWebService();

    @NotNull
    SessionService getLogService();

    @NotNull
    QcEmptyService getBrowserService();

    @NotNull
    QcMsgDetailService getEventService();

    @NotNull
    QcObserver getHostApi();

    @NotNull
    MsgShareFileExporter getSessionService();

    @NotNull
    DataSyncService getMessageService();

    @NotNull
    UserService getUserService();

    @NotNull
    TouristService getTouristService();

    @NotNull
    PptApi getPptService();

    @NotNull
    SessionServiceImpl getAuthService();

    @NotNull
    QcUpdateService getUpdateService();

    /**
     * Nullable counterpart of getConfig, letting callers test whether a ClientConfig is present
     * without relying on the non-null contract.
     */
    @Nullable
    ClientConfig getConfigOrNull();

    /**
     * Hands the service set its ClientConfig, which the two config getters then expose.
     */
    void init(@NotNull ClientConfig config);

    @NotNull
    QcRagService getStorageService();

    @NotNull
    QcShareService getShareService();
    @NotNull
    QcQAFeedbackService getCoreService();

    @NotNull
    QcPreloadService getPreloadService();

    /**
     * Switches sandbox mode on or off for the whole service set.
     */
    void setSandboxEnabled(boolean enabled);
}
