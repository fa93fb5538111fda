package com.alrivik.feature.study.main.paint;

import app.export.photo.SubmitRequest;

/**
 * The removal the paint window runs when the user confirms: it is given the request that saves
 * or exports its result once, and may then be started again for each new removal.
 */
public interface RemoveTask {

    void setSubmitRequest(SubmitRequest request);

    void start();
}
