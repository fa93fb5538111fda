package com.alrivik.feature.study.main.license.edit;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.main.license.LicenseCard;

import java.util.Map;
import java.util.TreeMap;

/**
 * The license preprocessor the edit window and the upload wait on: the pages of one scan come
 * together in one edit session, handed out as a future that completes once every page is in.
 */
public class LicensePhotoCommonPreProcessor implements LicensePhotoPreprocessor {
    private final SettableFuture<LicenseEditSession> sessionFuture = SettableFuture.create();
    private final LicenseCard card;
    private final Map<Integer, LicenseScanRequest> requests = new TreeMap<>();

    public LicensePhotoCommonPreProcessor(LicenseCard card) {
        this.card = card;
    }

    /** Adds (or replaces) the picture of the page at index. */
    public synchronized void addRequest(int index, LicenseScanRequest request) {
        requests.put(index, request);
    }

    public synchronized int getRequestCount() {
        return requests.size();
    }

    /**
     * Puts the pages together in one session, each page's picture as its origin, and completes
     * the session future with it.
     */
    public synchronized void complete() {
        LicenseEditSession session = new LicenseEditSession().setLicense(card);
        for (Map.Entry<Integer, LicenseScanRequest> entry : requests.entrySet()) {
            LicenseScanRequest request = entry.getValue();
            LicenseEditSession.LicenseImagePage page = new LicenseEditSession.LicenseImagePage();
            page.index = entry.getKey();
            page.path = request.cachedPath != null ? request.cachedPath : request.imageUrl;
            page.setPath(PaperImageType.TYPE_ORIGIN, page.path);
            page.setPath(PaperImageType.TYPE_CORRECT, page.path);
            session.addPage(entry.getKey(), page);
        }
        sessionFuture.set(session);
    }

    public ListenableFuture<LicenseEditSession> getSessionFuture() {
        return sessionFuture;
    }
}
