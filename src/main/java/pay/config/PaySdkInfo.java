/*
 * Reports the pay SDK as always available, with a fixed name and version string.
 */
package pay.config;

import paysdk.SdkInfo;

/**
 * 提供给支付插件的提供的
 */
public class PaySdkInfo implements SdkInfo {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public String getName() {
        return "paysdk";
    }
}
