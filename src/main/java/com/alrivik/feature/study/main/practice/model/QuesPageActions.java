package com.alrivik.feature.study.main.practice.model;

/** Hears when the processing of a practice page (recognizing its question) starts and ends. */
public interface QuesPageActions {

    void onStartProcess();

    void onFinishProcess();
}
