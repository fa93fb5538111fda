/*
 * Stand-in for the UNet network SDK's RMB-to-page bridge handler (com.uc.base.net.unet), which no
 * public registry serves. AsyncHandler receives, later, the page object that the bridge asked
 * the host for (null when there is none).
 */
package com.uc.base.net.unet;

public class RmbJsHandler {
    public interface AsyncHandler {
        void onResult(Object plugin);
    }
}
