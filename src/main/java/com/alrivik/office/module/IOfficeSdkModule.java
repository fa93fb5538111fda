package com.alrivik.office.module;

import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

/** The office document module: opens documents in its own process and reports its version. */
public interface IOfficeSdkModule {

    /** Starts the module's activity with that intent. */
    void openActivity(Context context, Intent intent);

    /** Whether the module can show a document of that format (file extension). */
    boolean isSupportDocumentFormat(String format);

    /** Brings the module's open document activity back to the front. */
    void backToActivity(Context context);

    String getSDKVersion();

    boolean isOfficeProcessIsRunning();

    /** Starts the module's process ahead of use; the callback hears whether it runs. */
    void warmupOfficeProcess(Context context, ValueCallback<Boolean> callback);
}
