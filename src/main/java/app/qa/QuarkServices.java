/*
 * Declares the central service registry. It holds a QcSettings configuration and a debug flag, and
 * has getters for the session, record, device sync, preload, update, topic, app, QA send, share,
 * header, card event, PPT, feedback, session observer, card, UI sync, title and tourist sync
 * services. All of these getters are declared non-null except getOptionalConfig. ServiceHolder
 * obtains the one instance lazily through ServiceSupplier, which returns
 * QcServiceLocator.INSTANCE.
 */
package app.qa;

import com.bririlin.qc.api.QcObserver;
import com.bririlin.qc.api.QcPreloadService;
import com.bririlin.qc.api.QcTopicService;
import com.bririlin.qc.api.QcUpdateService;
import com.bririlin.qc.api.SessionApi;
import com.bririlin.qc.ppt.QcPptRepo;
import com.bririlin.qc.service.QcCardEventService;
import com.bririlin.qc.service.QcDefaultService;
import com.bririlin.qc.service.QcDetailSyncService;
import com.bririlin.qc.service.QcHeaderService;
import com.bririlin.qc.service.QcQASendService;
import com.bririlin.qc.service.QcSessionService;
import com.bririlin.qc.service.SessionApiImpl;
import com.bririlin.qc.share.QcShareService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QuarkServices {

    /**
     * Takes a non-null QcSettings; the getters below read configuration back.
     */
    void setConfig(@NotNull QcSettings config);

    /**
     * The nullable counterpart of getConfig: callers must handle null here, while getConfig is
     * declared never null.
     */
    @Nullable
    QcSettings getOptionalConfig();

    @NotNull
    QcSessionService getEnvService();

    @NotNull
    SessionApi getRecordService();

    @NotNull
    QcDetailSyncService getDeviceService();

    @NotNull
    QcPreloadService getPreloadService();

    @NotNull
    QcUpdateService getUpdateService();

    @NotNull
    QcTopicService getPageService();

    @NotNull
    app.chat.model.QaService getAppService();

    @NotNull
    SessionApiImpl getSessionBridge();

    @NotNull
    QcQASendService getQaSendService();

    @NotNull
    QcShareService getShareService();

    @NotNull
    QcDefaultService getPlatformExtensions();

    @NotNull
    QcHeaderService getAccountService();

    @NotNull
    QcCardEventService getSearchService();

    @NotNull
    QcPptRepo getPptService();

    @NotNull
    FeedbackService getFeedbackService();

    @NotNull
    QcObserver getSessionApi();

    /**
     * Declared non-null, unlike getOptionalConfig.
     */
    @NotNull
    QcSettings getConfig();

    @NotNull
    CardService getCardService();

    @NotNull
    SyncService getUiService();

    @NotNull
    TitleController getTitleController();

    @NotNull
    TouristSyncService getTouristSyncService();

    /**
     * Only a setter for the debug flag is declared; no getter for it exists here.
     */
    void setDebugMode(boolean debugMode);
}
