package com.alrivik.feature.study.main.certificate.taobaoprint;

/** Whether the cloud print of photos is offered; see {@link CloudPrintConfig}. */
public final class TaobaoPrintHelper {

    private TaobaoPrintHelper() {
    }

    public static boolean isEnabled() {
        return CloudPrintConfig.isCloudPrintEnabled();
    }
}
