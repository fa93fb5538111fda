package com.alrivik.feature.study.main.certificate.taobaoprint;

/** Whether the cloud print of ID photos is offered; see {@link CloudPrintConfig}. */
public final class TaobaoPrintConfig {

    private TaobaoPrintConfig() {
    }

    public static boolean isEnabled() {
        return CloudPrintConfig.isCloudPrintEnabled();
    }
}
