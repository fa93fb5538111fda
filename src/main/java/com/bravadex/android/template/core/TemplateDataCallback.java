package com.bravadex.android.template.core;

/**
 * Receives the progress of a data request a template view makes: its start, its result text, or its failure.
 */
public interface TemplateDataCallback {

    void onRequestStart();

    void onSuccess(String result);

    void onFailure(int resultCode, String message);
}
