package com.alrivik.office.pdf;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * The way from the PDF viewer to the web page it is embedded in: the viewer sends the page an
 * event with its data (the window dispatches it to the page as a DOM event).
 */
public interface PDFWebEmbedBridge {

    void sendDataToEmbedWebView(@NonNull String event, @NonNull JSONObject result);
}
