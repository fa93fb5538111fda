/*
 * Kotlin Function0 that hides the save result window's root content and returns Unit. The second
 * argument to hideContent is a QcWebServiceLazyImpl built on the same window.
 */
package com.alrivik.feature.clouddrive.clipboard.controller;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SaveResultCallback implements Function0 {
    public final BatchShareSaveResultWindow window;

    public SaveResultCallback(BatchShareSaveResultWindow batchShareSaveResultWindow) {
        this.window = batchShareSaveResultWindow;
    }

    @Override
    public final Object invoke() {
        int i = BatchShareSaveResultWindow.CLASS_INIT;
        BatchShareSaveResultWindow batchShareSaveResultWindow = this.window;
        batchShareSaveResultWindow.hideContent(batchShareSaveResultWindow.getRootContent(), new QcWebServiceLazyImpl(batchShareSaveResultWindow));
        return Unit.INSTANCE;
    }
}
