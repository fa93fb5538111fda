package com.alrivik.feature.study.main.practice.model.request;

/**
 * Where the recognition request of a practice question page stands. The page shows its loading
 * state while the request is {@link #PROCESSING}.
 */
public enum RequestState {
    IDLE,
    PROCESSING,
    SUCCESS,
    FAILED
}
